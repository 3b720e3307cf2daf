package com.mivaro.snmessenger.virtualteam.util;

import android.text.TextUtils;

public class VirtualTeamUtil
{
	/**
     * Masks part of a name: names of up to four characters get their first
     * character replaced by '*', longer names keep their first two and last
     * character with "***" in between.
     * 
     * @param nick the name to mask
     * @return the masked name, or null if the name is empty
     */
    public static String hideName(String nick)
    {
        if (TextUtils.isEmpty(nick))
        {
            return null;
        }
        else
        {
            int len = nick.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++)
            {
                char temp = nick.charAt(i);
                // Short names lose only their first character, e.g. "Tom" becomes "*om".
                if (len <= 4)
                {
                    if (i == 0)
                    {
                        sb.append('*');
                    }
                    else
                    {
                        sb.append(temp);
                    }
                }
                else
                {
                    // Longer names keep characters 0 and 1 and the last one, e.g. "Alexander"
                    // becomes "Al***r" and "abcde" becomes "ab***e".
                    if (i == 2)
                    {
                        sb.append("***");
                    }
                    else if (i <= 2 || i >= len - 1)
                    {
                        sb.append(temp);
                    }
                }

            }
            return sb.toString();
        }
    }
}
