package com.mivaro.snmessenger.util;

public class AccountUtil
{


    /**
     * Masks the middle part of a phone-number alias; aliases containing "@" are returned unchanged.
     *
     * @param alias
     * @return String
     */
    public static String getMixedUserAlias(final String alias)
    {
        StringBuilder mixedUserAlias = new StringBuilder();
        if (alias.contains("@"))
        {
            mixedUserAlias.append(alias);
        }
        else
        {
            // Aliases without "@" need at least 11 characters or substring throws; 12345678901
            // becomes 123****8901, and anything past 11 is dropped.
            mixedUserAlias.append(alias.substring(0, 3));
            mixedUserAlias.append("****");
            mixedUserAlias.append(alias.substring(7, 11));
        }
        return mixedUserAlias.toString();
    }

}
