/*
 * Works out an ad-playback policy string from a VAST policy XML document and the player's state:
 * video length, watch time since the last ad, ad position and whether the ad comes from cache.
 * parsePolicy drives the work: it parses the XML, copies optional side settings into the
 * VastAdPolicy, and picks the rule block for the position. matchStrategy, parseIfBlock and
 * throughThenElseXML then walk nested If/Then/Else elements, using logicCondition, ifCondition and
 * valueCompare, until an Ad element supplies the string. The walk shares state through the
 * ifBlock, thenBlock, elseBlock and policystr fields, and each nested If overwrites them. The
 * chosen string, or NO_STRATEGY, is stored in the returned policy.
 */
package com.mivaro.oneplayer.ad.common.vast;

import com.mivaro.oneplayer.ad.common.vast.model.VastAdPolicy;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class VastAdPolicyParser {
    /**
     * Marker stored in policystr when no rule yields an Ad element or the XML cannot be parsed.
     */
    public static String NO_STRATEGY = "NO_STRATEGY";
    public static String PAUSE_AD_POLICY = "maxc=1&maxl=60";
    // default strategy
    public String defaultPolicy = "maxl=60&maxc=1";
    /**
     * Compared against ProgramVideoLength thresholds; parsePolicy replaces a negative value with
     * 180000.
     */
    public long videoLength;
    public long watchTimeSinceLastAd; // ms
    public String position;
    public String vastXml;
    public Document document;
    /**
     * Result of the rule walk, set by whichever Ad element is reached; parsePolicy copies it into
     * policy at the end.
     */
    public String policystr;
    public VastAdPolicy policy;
    /**
     * For the pre-roll position, true selects the OnCache rules and false selects OnStart.
     */
    public boolean fromCache = false;

    // for strategy parser
    public Element ifBlock;
    public Element elseBlock;
    public Element thenBlock;

    /**
     * Only stores the inputs; the XML is not parsed until parsePolicy runs.
     */
    public VastAdPolicyParser(long vLength, long sLength, String pos, String xml, boolean needCache) {
        videoLength = vLength;
        watchTimeSinceLastAd = sLength;
        position = pos;
        policy = new VastAdPolicy();
        vastXml = xml;
        fromCache = needCache;
    }

    /**
     * Reads StartPoint, ForcedInterval and MaxTimes, and treats a missing child as 0. It returns
     * null unless both interval and max times are positive; for example, ForcedInterval 30 and
     * MaxTimes 2 with no StartPoint give startPoint 0, interval 30 and maxTimes 2.
     */
    public final VastAdPolicy.OverlayAdPolicy parseOverlayPolicy(Element element) {
        if (element == null)
            return null;

        Element startPointElement = element.element("StartPoint");
        int startPoint = startPointElement == null ? 0 : ParseUtil.parseInt(startPointElement.getTextTrim());
        Element forcedIntervalElement = element.element("ForcedInterval");
        int interval = forcedIntervalElement == null ? 0 : ParseUtil.parseInt(forcedIntervalElement.getTextTrim());
        Element maxTimesElement = element.element("MaxTimes");
        int maxTimes = maxTimesElement == null ? 0 : ParseUtil.parseInt(maxTimesElement.getTextTrim());
        //invalid value
        if (interval <= 0 || maxTimes <= 0)
            return null;
        VastAdPolicy.OverlayAdPolicy adPolicy = new VastAdPolicy.OverlayAdPolicy();
        adPolicy.startPoint = startPoint;
        adPolicy.interval = interval;
        adPolicy.maxTimes = maxTimes;

        return adPolicy;
    }

    public String getPolicystr() {
        return policystr;
    }

    public String getPos() {
        return position;
    }

    public long getSlen() {
        return watchTimeSinceLastAd;
    }

    public long getVlen() {
        return videoLength;
    }

    /**
     * Evaluates one leaf condition. The first child element's name is the comparison type and its
     * text is the threshold, so
     * <ProgramVideoLength><LessThan>60000</LessThan></ProgramVideoLength> is true when videoLength
     * is below 60000.
     */
    public boolean ifCondition(Element element) {
        String elmName = element.getName();
        Iterator elmIter = element.elementIterator();
        String valueCondition = null;
        String compareType = null;
        if (elmIter.hasNext()) {
            Element compare = (Element) elmIter.next();
            compareType = compare.getName();
            valueCondition = compare.getTextTrim();
        }
        if (elmName.equals("ProgramVideoLength")) {
            return valueCompare(compareType, Integer.parseInt(valueCondition), videoLength);
        } else if (elmName.equals("WatchTimeSinceLastAd")) {
            return valueCompare(compareType, Integer.parseInt(valueCondition), watchTimeSinceLastAd);
        } else if (elmName.equals("DecisionRatio")) {
            // The element's own text is a percentage, compared with a random int from 0 to 99; a
            // ratio of 30 passes for the 31 draws from 0 to 30.
            return valueCompare("LessThanOrEqualTo", Integer.parseInt(element.getTextTrim()),
                (int) (Math.random() * 100));
        } else if (elmName.equals("TimeSinceLastAd")) {
            // These named conditions, and any unrecognised name, do not restrict the result and
            // always evaluate to true.
            return true;
        } else if (elmName.equals("AdPlayedTime")) {
            return true;
        } else if (elmName.equals("AdPlayedCount")) {
            return true;
        } else if (elmName.equals("PreRollAdPlayedTime")) {
            return true;
        } else if (elmName.equals("MidRollAdPlayedTime")) {
            return true;
        } else if (elmName.equals("IsSerial")) {
            return true;
        }
        return true;
    }

    /**
     * Evaluates an And, Or or Not group. Children that are themselves groups recurse, and any
     * other child is a leaf for ifCondition.
     */
    public boolean logicCondition(Element element) {
        String elmName = element.getName();
        Iterator elmIter = element.elementIterator();
        boolean logic = false;
        while (elmIter.hasNext()) // to find if condition
        {
            Element element_temp = (Element) elmIter.next();
            String elementName = element_temp.getName();
            boolean result = false;
            if (elementName.equals("And") || elementName.equals("Or") || elementName.equals("Not")) {
                result = logicCondition(element_temp);
            } else {
                result = ifCondition(element_temp);
            }
            if (elmName.equals("And")) {
                // And keeps the latest child result and stops at the first false, so it is true
                // only if every child is true.
                logic = result;
                if (!logic) {
                    return logic;
                }
            } else if (elmName.equals("Or")) {
                // Or stops and returns true at the first true child.
                logic = logic || result;
                if (logic) {
                    return logic;
                }
            } else {
                if (elmName.equals("Not")) {
                    // Not returns on its first child, so any further children are never evaluated.
                    return !result;
                }
            }
        }
        // A group with no children, or with a name other than And, Or or Not, ends here as false.
        return logic;
    }

    /**
     * Chooses a strategy from a position's rule element. A null or childless element gives
     * NO_STRATEGY.
     */
    public void matchStrategy(Element element) {
        Element elm_temp = null;
        if (element == null) {
            noPolicySetting();
            return;
        }
        Iterator elmIter = element.elementIterator();
        if (!elmIter.hasNext()) {
            noPolicySetting();
            return;
        }

        // Ad is checked before If, so a direct Ad child wins even when an If is also present.
        elm_temp = element.element("Ad");
        if (elm_temp != null) {
            policystr = elm_temp.getStringValue();
        } else {
            elm_temp = element.element("If");
            if (elm_temp != null) {
                ifBlock = elm_temp;
                elseBlock = element.element("Else");
                thenBlock = element.element("Then");
                parseIfBlock();
            } else {
                noPolicySetting();
                return;
            }
        }
    }

    public void noPolicySetting() {
        policystr = NO_STRATEGY;

    }

    /**
     * Evaluates ifBlock and continues into thenBlock or elseBlock. Groups are looked for in the
     * order And, Or, Not, and only the first group found is used.
     */
    public void parseIfBlock() {
        boolean logic = false;
        Iterator elmIter;
        if ((ifBlock.element("And")) != null) {
            logic = logicCondition(ifBlock.element("And"));
        } else if ((ifBlock.element("Or")) != null) {
            logic = logicCondition(ifBlock.element("Or"));
        } else if ((ifBlock.element("Not")) != null) {
            logic = logicCondition(ifBlock.element("Not"));
        } else {
            // With no group, only the first child is evaluated as a single condition; an empty If
            // leaves logic false and takes the else branch.
            elmIter = ifBlock.elementIterator();
            if (elmIter.hasNext()) {
                Element condition = (Element) elmIter.next();
                logic = ifCondition(condition);
            }
        }
        if (logic) {
            throughThenElseXML(thenBlock);
        } else {
            throughThenElseXML(elseBlock);
        }

    }

    /**
     * Negative lengths fall back to 180000 before any rule sees them. A DocumentException from
     * parsing sets NO_STRATEGY, and the final policystr is copied into the returned policy.
     */
    public VastAdPolicy parsePolicy() {

        if (videoLength < 0)
            videoLength = 180 * 1000;
        if (watchTimeSinceLastAd < 0)
            watchTimeSinceLastAd = 180 * 1000;
        Element elm_temp = null;
        try {  //triggerPolicy
            document = parseXml(vastXml);
            if (document != null) {
                Element root = document.getRootElement();
                Element noAdConditions = root.element("NoAdConditions");
                if (noAdConditions != null) {
                    try {
                        Element registTimeLength = noAdConditions.element("RegistTimeLength");
                        // A missing RegistTimeLength or comparison child throws here; the catch
                        // logs it and leaves registTimeLength unchanged.
                        String length = registTimeLength.element("LessThanOrEqualTo").getTextTrim();
                        policy.registTimeLength = ParseUtil.parseLong(length);
                    } catch (Exception e) {
                        LogUtils.error("ad policy parse error ignore");
                    }
                }
                float cachePro = 0;
                // Extends

                try {
                    Element extendEle = root.element("Extends");
                    if (extendEle != null) {
                        elm_temp = extendEle.element("CachedVideoAdsPosibility");
                        // ParseUtil.parseFloat is given 0 as its fallback, so unreadable text
                        // gives a caching probability of 0.
                        cachePro = elm_temp == null ? 0 : ParseUtil.parseFloat(
                            extendEle.element("CachedVideoAdsPosibility").getStringValue(), 0);
                        policy.CachedVideoAdsPosibility = cachePro;
                        LogUtils.debug("~~CachedVideoAdsPosibility~~~" + cachePro);
                    }

                } catch (Exception e) {
                }

                //default
                Element defaultElement = root.element("Defaults");
                if (defaultElement != null) {
                    Element overlayElement = defaultElement.element("InteractiveOverlap");
                    // Stays null when InteractiveOverlap is missing or invalid; see
                    // parseOverlayPolicy.
                    policy.overlayAdPolicy = parseOverlayPolicy(overlayElement);
                }

                if (videoLength < 0) {
                    elm_temp = root.element("Timeouts");
                } else if (position.equals("300001") && !fromCache) { // pre
                    // Each known position reads a different child of LinearRules; a missing
                    // LinearRules or missing child passes null to matchStrategy, which yields
                    // NO_STRATEGY.
                    elm_temp = root.element("LinearRules") == null ? null : root.element("LinearRules").element("OnStart");
                } else if (position.equals("300001") && fromCache) { // pre
                    elm_temp = root.element("LinearRules") == null ? null : root.element("LinearRules").element("OnCache");
                } else if (position.equals("300008")) { // mid
                    elm_temp = root.element("LinearRules") == null ? null : root.element("LinearRules").element("OnMidRollPoint");
                } else if (position.equals("300002")) { // post
                    elm_temp = root.element("LinearRules") == null ? null : root.element("LinearRules").element("OnStop");
                } else {
                    // Positions not listed skip the rules and return defaultPolicy at once.
                    policystr = defaultPolicy;
                    policy.policystr = policystr;
                    return policy;
                }
                matchStrategy(elm_temp);
            } else {
                // With no parsed document, pre-roll takes "maxl=48&maxc=2" when videoLength is at
                // least 300, and every other case takes defaultPolicy.
                if (position.equals("300001")) {
                    policystr = defaultPolicy;
                    if (videoLength >= 300) {
                        policystr = "maxl=48&maxc=2";
                    }

                } else {
                    policystr = defaultPolicy;

                }
            }
        } catch (DocumentException ex) {
            ex.printStackTrace();
            // A malformed document gives NO_STRATEGY instead of the default policy.
            noPolicySetting();
        }
        policy.policystr = policystr;

        return policy;
    }

    /**
     * Parses the string as XML with dom4j's SAXReader.
     */
    private static Document parseXml(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity or DTD reference resolves to empty input, so nothing
                // outside the string is read while parsing.
                return new InputSource(new StringReader(""));
            }
        });
        return reader.read(new InputSource(new StringReader(text)));
    }

    public void setPolicystr(String pilicystr) {
        this.policystr = pilicystr;
    }

    public void setPos(String pos) {
        this.position = pos;
    }

    public void setSlen(int slen) {
        this.watchTimeSinceLastAd = slen;
    }

    public void setVlen(int vlen) {
        this.videoLength = vlen;
    }

    /**
     * Continues the walk into a Then or Else branch. A nested If replaces the shared block fields
     * and recurses through parseIfBlock; otherwise an Ad child sets policystr. A missing branch,
     * or one without If or Ad, gives NO_STRATEGY.
     */
    public void throughThenElseXML(Element element) {

        if (element == null) {
            noPolicySetting();
        } else {
            Element eleIf = element.element("If");
            if (eleIf != null) {
                ifBlock = element.element("If");
                elseBlock = element.element("Else");
                thenBlock = element.element("Then");
                parseIfBlock();
            } else {
                if ((element.element("Ad")) != null) {
                    policystr = element.element("Ad").getStringValue();
                } else {
                    noPolicySetting();
                }
            }
        }

    }

    /**
     * Compares the player's value against the rule's value, with the player's value on the left;
     * for example, greaterthan with rule value 60000 and player value 90000 is true.
     */
    public boolean valueCompare(String condition, long pluginValue, long playerValue) {
        // Matching ignores case, so "LessThanOrEqualTo" from DecisionRatio and lower-case tags
        // both match.
        String con = condition.toLowerCase();
        //return valid values
        if (con.equals("greaterthanorequalto")) {
            return playerValue >= pluginValue;
        } else if (con.equals("lessthanorequalto")) {
            return playerValue <= pluginValue;
        } else if (con.equals("greaterthan")) {
            return playerValue > pluginValue;
        } else if (con.equals("lessthan")) {
            return playerValue < pluginValue;
        } else if (con.equals("equalto")) {
            return playerValue == pluginValue;
        }
        // An unrecognised comparison name counts as a match.
        return true;
    }
}
