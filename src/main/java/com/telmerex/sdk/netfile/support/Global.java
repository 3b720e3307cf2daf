/*
 * Static constants shared by the file-transfer code; Encoder copies magicNum, headLength and
 * msgTypeTag, and its header writer needs headLength to be at least magicNum.length (20 versus 7
 * here), or its padding array size would go negative.
 */
package com.telmerex.sdk.netfile.support;

public class Global {

    public static final byte[] magicNum = { 0x40, 0x47, 0x56, 0x4F, 0x49, 0x50,
            0x40 };

    public static final Integer headLength = 20;

    public static final Integer msgTypeTag = 1000;

    public static final Integer endTag = 99;

    public static final Integer tlvMaxLenght = 50000000;

    public static final Integer DEFAULT_ENCODED_SIZE = 200;

    /**
     * 配置文件存放位置
     */
    public static final String SERVER_CFG_FILE = "/cfg/sys.cfg";

    public static final String MessageScanPackages = "com.gfound.platform.storageserver.msg";

    public final static int MaxPdu = 1000;
}
