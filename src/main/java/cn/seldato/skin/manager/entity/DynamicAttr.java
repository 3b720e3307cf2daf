package cn.seldato.skin.manager.entity;

/**
 * A skinnable attribute of a view created in code: the attribute name ("background",
 * "textColor", "src") and the resource it takes its value from.
 */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
