/*
 * Holds the event codes used for tracking data as plain strings in one shared object. Every entry
 * is a var, not a const val, so any code in the process can reassign one, and every later reader
 * then sees the new value. The list mixes short letter-and-digit codes, single digits 1 to 3, and
 * six-digit numeric codes.
 */
package com.mivaro.mobile.epa.mpc.constant

/**
 *  Mpc埋点数据
 *
 */

object MpcExposureData {
    /**
     * Each value here and below is the same text as the part of its property name after code_, so
     * a reference and its value read alike.
     */
    var code_W1jQ = "W1jQ"//W1jQ
    var code_EvUR = "EvUR"//EvUR
    var code_mYp6u = "mYp6u"//mYp6u
    var code_eR6dT = "eR6dT"//eR6dT
    var code_yJc5 = "yJc5"//yJc5
    var code_4qI = "4qI"//4qI
    var code_DSXmc = "DSXmc"//DSXmc

    /**
     * These are strings, so they compare by text: "1" never equals the Int 1.
     */
    var code_1 = "1"//1
    var code_2 = "2"//2
    var code_3 = "3"//3
    /**
     * The numeric codes climb by one from 945001 to 945038. From 945016 on, each numeric code is
     * followed by a letter code, and four letter codes end the list.
     */
    var code_945001 = "945001"
    var code_945002 = "945002"
    var code_945003 = "945003"
    var code_945004 = "945004"
    var code_945005 = "945005"
    var code_945006 = "945006"
    var code_945007 = "945007"
    var code_945008 = "945008"
    var code_945009 = "945009"
    var code_945010 = "945010"
    var code_945011 = "945011"
    var code_945012 = "945012"
    var code_945013 = "945013"
    var code_945014 = "945014"
    var code_945015 = "945015"
    var code_945016 = "945016"
    var code_jMPNK = "jMPNK"//jMPNK
    var code_945017 = "945017"
    var code_fTP9 = "fTP9"//fTP9
    var code_945018 = "945018"
    var code_wUVl = "wUVl"//wUVl
    var code_945019 = "945019"
    var code_dIxtO = "dIxtO"//dIxtO
    var code_945020 = "945020"
    var code_PcVM = "PcVM"//PcVM
    var code_945021 = "945021"
    var code_TtXJ = "TtXJ"//TtXJ
    var code_945022 = "945022"
    var code_7LE = "7LE"//7LE
    var code_945023 = "945023"
    var code_Uqhr = "Uqhr"//Uqhr
    var code_945024 = "945024"
    var code_kF7 = "kF7"//kF7
    var code_945025 = "945025"
    var code_qZIo = "qZIo"//qZIo
    var code_945026 = "945026"
    var code_50kqi44 = "50kqi44"//50kqi44
    var code_945027 = "945027"
    var code_OjUp = "OjUp"//OjUp
    var code_945028 = "945028"
    var code_yw0az = "yw0az"//yw0az
    var code_945029 = "945029"
    var code_8TxH = "8TxH"//8TxH
    var code_945030= "945030"
    var code_2y5c = "2y5c"//2y5c
    var code_945031 = "945031"
    var code_ah30vMAAaa = "ah30vMAAaa"//ah30vMAAaa
    var code_945032 = "945032"
    var code_0lf38aw = "0lf38aw"
    var code_945033 = "945033"
    var code_NSM = "NSM"//NSM
    var code_945034 = "945034"
    var code_NQ9sc = "NQ9sc"//NQ9sc
    var code_945035 = "945035"
    var code_c70 = "c70"//c70
    var code_945036 = "945036"
    var code_JzOw = "JzOw"//JzOw
    var code_945037 = "945037"
    var code_s3in = "s3in"//s3in
    var code_945038 = "945038"
    var code_R51zq = "R51zq"
    var code_QFmY = "QFmY"
    var code_lxQb = "lxQb"
    var code_BgwP = "BgwP"
}
