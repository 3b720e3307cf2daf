// Stand-in for the sticky grid headers adapter under its older package name
// (tonicartos.widget.stickygridheaders): it is the served library's adapter type
// (com.tonicartos.widget.stickygridheaders), so the served grid view takes it.
package tonicartos.widget.stickygridheaders;

public interface StickyGridHeadersSimpleAdapter
        extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
}
