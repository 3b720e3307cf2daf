/*
 * Turns a JSON string describing live lines into a DefinitionList. Top-level flags and defaults
 * are read first. Each element of a named lines array then becomes a Urls holding its Definition
 * quality entries, sorted by rateLevel. The two one-argument converters differ only in the array
 * key they read: playLines or pkPlayLines. The line whose lineType equals defaultLine also has its
 * list stored in definition, as the same List object. Parse errors are caught and logged instead
 * of thrown, so the caller still gets an object with the raw text and whatever lines were finished
 * before the failure.
 */
package com.selterel.livenet.bean;

import android.text.TextUtils;

import com.selterel.utils.android.PluLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播链接
 */

public class DefinitionList implements Serializable {
    /**
     * Holds one Urls per line that had a urls array, in JSON order. It is set even when parsing
     * fails, possibly as an empty list.
     */
    public List<Urls> definitions;
    /**
     * The parser only overwrites it when the key exists. optDouble gives NaN when that value is
     * not numeric.
     */
    public double inbandwidth = -1;//-1表示没有设置
    public int pushLiveStreamType;
    /**
     * Not read by convertDefinitionList, so it stays 0 unless its setter is called.
     */
    public int liveSourceType;// 直播类型
    /**
     * Set only when the JSON has defaultLine, otherwise 0.
     */
    public int defaultLine;
    /**
     * Left at 0 when the key is absent. When the key is present but empty or not a whole number,
     * it becomes 3.
     */
    public int defaultRateLevel;

    /**
     * Filled with optBoolean on the key isPtoP, so a missing key gives false.
     */
    public boolean ptoP = false;//是否是P2P线路
    /**
     * Filled with optInt, so a missing key gives 0.
     */
    public int p2pType;
    /**
     * This is the same List instance as the default line's Urls.list, so a change through either
     * shows in both. It stays null when no line's lineType equals defaultLine.
     */
    public List<Definition> definition;

    /**
     * Not set by the parser; it only changes through setCurDefinition.
     */
    public Definition curDefinition;
    /**
     * The exact input string. It is stored before parsing, so it survives a parse failure.
     */
    public String rawData;

    /**
     * Fixed display labels for quality tiers. The parser does not use them; it takes each entry's
     * name from its description key.
     */
    public static class Def {
        public static final String FORMAT_COM = "普清";
        public static final String FORMAT_SD = "标清";
        public static final String FORMAT_HD = "高清";
        public static final String FORMAT_SHD = "超清";
        public static final String FORMAT_FHD = "蓝光";
        public static final String FORMAT_ORIGINAL = "原画";
        public static final String FORMAT_MSD = "流畅";
        public static final String FORMAT_MP4 = "高清";
        public static final String FORMAT_TRANSCOD = "转码";
    }


    /**
     * Reads the lines from the playLines array.
     */
    public static DefinitionList convertDefinitionList(String jsonDefinitionList) {
        return convertDefinitionList(jsonDefinitionList, "playLines");
    }

    /**
     * Same parse, but the lines come from pkPlayLines; the top-level fields are still read from
     * the same object.
     */
    public static DefinitionList convertPkDefinitionList(String jsonDefinitionList) {
        return convertDefinitionList(jsonDefinitionList, "pkPlayLines");
    }

    /**
     * Fields are read in a fixed order. A getInt, getString or getJSONArray on a wrong-typed value
     * throws and jumps to the catch, skipping every later field and line.
     */
    public static DefinitionList convertDefinitionList(String jsonDefinitionList, String linesName) {
        final DefinitionList definitionList = new DefinitionList();
        definitionList.setRawData(jsonDefinitionList);
        List<Urls> definitions = new ArrayList<>();

        try {
            JSONObject definitionListJson = new JSONObject(jsonDefinitionList);

            //是否P2P 线路返回
            definitionList.setPtoP(definitionListJson.optBoolean("isPtoP"));
            definitionList.setP2pType(definitionListJson.optInt("p2pType"));
            // The has-check keeps the -1 default when the key is missing.
            if (definitionListJson.has("inbandwidth")) {
                definitionList.setInbandwidth(definitionListJson.optDouble("inbandwidth"));
            }
            if (definitionListJson.has("defaultRateLevel")) {
                Object object = definitionListJson.get("defaultRateLevel");
                // Fallback for a present but unusable value. Examples: "2" or 2 gives 2. "" gives
                // 3. "2.5" or JSON null (String.valueOf gives "null") throws NumberFormatException
                // and gives 3.
                int result = 3;
                if (null != object) {
                    String str = String.valueOf(object);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            result = Integer.valueOf(str);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                definitionList.setDefaultRateLevel(result);
            }
            if (definitionListJson.has("pushLiveStreamType")) {
                // getInt accepts a numeric string but throws on anything else, which aborts the
                // rest of the parse, including all lines.
                definitionList.setPushLiveStreamType(definitionListJson.getInt("pushLiveStreamType"));
            }

            // Stays 0 when defaultLine is absent, so a line with lineType 0, or with no lineType,
            // is then treated as the default.
            int defLine = 0;
            if (definitionListJson.has("defaultLine")) {
                defLine = definitionListJson.getInt("defaultLine");
                definitionList.setDefaultLine(defLine);
            }

            //清晰度获取
            if (definitionListJson.has(linesName) && !definitionListJson.isNull(linesName)) {
                // A JSON null array is skipped by the isNull check; any other non-array value
                // makes getJSONArray throw.
                JSONArray urlsArray = definitionListJson.getJSONArray(linesName);
                for (int i = 0, size = urlsArray.length(); i < size; i++) {
                    JSONObject urlObject = urlsArray.getJSONObject(i);
                    // A missing lineType leaves 0, which matches the default defLine of 0.
                    Urls urls = new Urls();
                    if (urlObject.has("lineType")) {
                        urls.setLineType(urlObject.getInt("lineType"));
                    }

                    //不同线路对应的直播流类型
                    if (urlObject.has("playLiveStreamType")) {
                        urls.setPlayLiveStreamType(urlObject.getInt("playLiveStreamType"));
                    }

                    // A line without urls is dropped entirely: it is not added to definitions and
                    // cannot become the default line.
                    if (urlObject.has("urls")) {
                        List<Definition> list = new ArrayList<>();
                        JSONArray arrayList = urlObject.getJSONArray("urls");
                        for (int j = 0, jsize = arrayList.length(); j < jsize; j++) {
                            JSONObject jsonObject = arrayList.getJSONObject(j);
                            Definition definition = new Definition();
                            // Each field is copied only when its key exists. Absent keys leave
                            // null strings and a rateLevel of 0, which sorts first.
                            if (jsonObject.has("ext")) {
                                definition.setExt(jsonObject.getString("ext"));
                            }
                            if (jsonObject.has("rateLevel")) {
                                definition.setRateLevel(jsonObject.getInt("rateLevel"));
                            }
                            if (jsonObject.has("securityUrl")) {
                                // Key mapping: securityUrl feeds url, resolution feeds format, and
                                // description feeds name.
                                definition.setUrl(jsonObject.getString("securityUrl"));
                            }
                            if (jsonObject.has("resolution")) {
                                definition.setFormat(jsonObject.getString("resolution"));
                            }
                            if (jsonObject.has("description")) {
                                definition.setName(jsonObject.optString("description"));
                            }

                            //写入该清晰度该线路的直播流类型
                            definition.setPlayLiveStreamType(urls.getPlayLiveStreamType());
                            list.add(definition);
                        }
                        // Sorted before the list is shared, so both definitions and definition see
                        // ascending rateLevel.
                        sortDefinitionList(list);

                        //默认线路的清晰度列表
                        if (defLine == Urls.lineTypeOf(urls)) {
                            // When several lines share the default lineType, the last one parsed
                            // wins.
                            definitionList.setDefinition(list);
                        }

                        urls.setList(list);
                        definitions.add(urls);
                    }


                }
            }
        } catch (Exception e) {
            // The exception is swallowed. Lines added before the failure stay, while the line
            // being parsed when it failed is lost.
            e.printStackTrace();
            PluLog.e("convertDefinitionList|" + e);
        }

        // Runs after the catch as well, so definitions is never null on return.
        definitionList.setDefinitions(definitions);
        return definitionList;
    }

    public Definition getCurDefinition() {
        return curDefinition;
    }

    public int getDefaultLine() {
        return defaultLine;
    }

    public int getDefaultRateLevel() {
        return defaultRateLevel;
    }

    public List<Definition> getDefinition() {
        return definition;
    }

    public List<Urls> getDefinitions() {
        return definitions;
    }

    public double getInbandwidth() {
        return inbandwidth;
    }

    public int getLiveSourceType() {
        return liveSourceType;
    }

    public int getP2pType() {
        return p2pType;
    }

    public int getPushLiveStreamType() {
        return pushLiveStreamType;
    }

    public String getRawData() {
        return rawData;
    }

    public boolean isPtoP() {
        return ptoP;
    }

    public void setCurDefinition(Definition curDefinition) {
        this.curDefinition = curDefinition;
    }

    public void setDefaultLine(int defaultLine) {
        this.defaultLine = defaultLine;
    }

    public void setDefaultRateLevel(int defaultRateLevel) {
        this.defaultRateLevel = defaultRateLevel;
    }

    public void setDefinition(List<Definition> definition) {
        this.definition = definition;
    }

    public void setDefinitions(List<Urls> definitions) {
        this.definitions = definitions;
    }

    public void setInbandwidth(double inbandwidth) {
        this.inbandwidth = inbandwidth;
    }

    public void setLiveSourceType(int liveSourceType) {
        this.liveSourceType = liveSourceType;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public void setPtoP(boolean ptoP) {
        this.ptoP = ptoP;
    }

    public void setPushLiveStreamType(int pushLiveStreamType) {
        this.pushLiveStreamType = pushLiveStreamType;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Leaves out rawData, inbandwidth, ptoP, p2pType and curDefinition.
     */
    @Override
    public String toString() {
        return "DefinitionList{, definitions=" + definitions + ", pushLiveStreamType=" + pushLiveStreamType
                + ", liveSourceType=" + liveSourceType + ", defaultLine=" + defaultLine
                + ", defaultRateLevel=" + defaultRateLevel + ", definition=" + definition + "}";
    }


    //实体类

    public static class Format {
        /**
         * Stream format names; nothing in this file reads them.
         */
        public static String FLV = "flv";
        public static String M3U8 = "m3u8";
        public static String MP4 = "mp4";
        public static String RTMP = "rtmp";
    }

    /**
     * One quality entry of a line, built by the parser from one element of a urls array.
     */
    public static class Definition implements Serializable {
        public String ext;
        public String format;
        public String name;
        public String url;
        public int rateLevel;//清晰度等级

        public int playLiveStreamType;//该线路的直播流类型
        /**
         * Not filled by the parser; it stays null unless set.
         */
        public String hint;

        public String getExt() {
            return ext;
        }

        public String getFormat() {
            return format;
        }

        public String getHint() {
            return hint;
        }

        public String getName() {
            return name;
        }

        public int getPlayLiveStreamType() {
            return playLiveStreamType;
        }

        public int getRateLevel() {
            return rateLevel;
        }

        public String getUrl() {
            return url;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayLiveStreamType(int playLiveStreamType) {
            this.playLiveStreamType = playLiveStreamType;
        }

        public void setRateLevel(int rateLevel) {
            this.rateLevel = rateLevel;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Leaves out hint.
            return "Definition{ext='" + ext + "', format='" + format + "', name='" + name + "', url='" + url
                    + "', rateLevel=" + rateLevel + ", playLiveStreamType=" + playLiveStreamType + "}";
        }
    }

    /**
     * One playback line: its lineType, its stream type and its quality entries, sorted ascending
     * by rateLevel.
     */
    public static class Urls implements Serializable {
        public List<Definition> list;
        public int lineType;// 线路类型
        public int playLiveStreamType;//线路对应清晰度的直播流类型

        /**
         * Static form of getLineType that the parser compares against defaultLine; passing null
         * throws NullPointerException.
         */
        public static int lineTypeOf(Urls urls) {
            return urls.lineType;
        }

        public int getLineType() {
            return lineType;
        }

        public List<Definition> getList() {
            return list;
        }

        public int getPlayLiveStreamType() {
            return playLiveStreamType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public void setList(List<Definition> list) {
            this.list = list;
        }

        public void setPlayLiveStreamType(int playLiveStreamType) {
            this.playLiveStreamType = playLiveStreamType;
        }
    }



    /**
     * 按清晰度等级升序排序
     */
    public static void sortDefinitionList(List<DefinitionList.Definition> definitionList) {
        // Sorts in place, and a null list is a no-op. Collections.sort is stable, so entries with
        // equal levels keep their input order.
        if (definitionList == null) {
            return;
        }

        Collections.sort(definitionList, new Comparator<DefinitionList.Definition>() {
            @Override
            public int compare(DefinitionList.Definition lhs, DefinitionList.Definition rhs) {
                Integer level1 = lhs.getRateLevel();
                Integer level2 = rhs.getRateLevel();


                // Integer.compareTo avoids the overflow that subtracting the two levels could hit.
                // Example: levels 1, 3, 2 end as 1, 2, 3.
                return level1.compareTo(level2);
            }
        });
    }
}
