/*
 * Common accessors for an organization entry: settable id, name and chSpell, plus a read-only data
 * type.
 */
package com.mivaro.snmessenger.organize;

public interface DataStructure
{
    public String getId();
    public void setId(String id);
    public String getName();
    public void setName(String name);
    public String getChSpell();
    public void setChSpell(String chSpell);
    public String getDataType();
}
