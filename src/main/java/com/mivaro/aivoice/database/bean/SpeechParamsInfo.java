/*
 * Holds one set of speech synthesis settings for an app as a row of t_sn_speech_params, with every
 * setting kept as a String. SpeechParamsDao compares all these columns at once to tell whether the
 * same settings are already stored. It also reads or rewrites engineVersion per app id. The class
 * is Serializable, so instances can also be written with Java serialization.
 */
package com.mivaro.aivoice.database.bean;

import com.mivaro.aivoice.text.TextBuilder;
import com.mivaro.ormlite.field.DatabaseField;
import com.mivaro.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_sn_speech_params")
public class SpeechParamsInfo implements Serializable {
    /**
     * The database generates this on insert. SpeechParamsDao.querySpeechData leaves it out of its
     * match, so two rows with equal settings still count as the same settings.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "rate")
    public String rate;
    @DatabaseField(columnName = "sample")
    public String sample;
    @DatabaseField(columnName = "audioFormat")
    public String audioFormat;
    @DatabaseField(columnName = "speed")
    public String speed;
    @DatabaseField(columnName = "volume")
    public String volume;
    @DatabaseField(columnName = "pitch")
    public String pitch;
    @DatabaseField(columnName = "mood")
    public String mood;
    @DatabaseField(columnName = "dialect")
    public String dialect;
    @DatabaseField(columnName = "langType")
    public String langType;
    @DatabaseField(columnName = "scene")
    public String scene;
    @DatabaseField(columnName = "voiceMode")
    public String voiceMode;
    /**
     * SpeechParamsDao.updateEngineVersion rewrites this column for every row of an app id, and
     * queryEnginVersion reads it from the first matching row.
     */
    @DatabaseField(columnName = "engineVersion")
    public String engineVersion;
    @DatabaseField(columnName = "appId")
    public String appId;

    /**
     * Left empty for the ORM, which creates instances this way and then sets the annotated fields
     * when reading rows.
     */
    public SpeechParamsInfo() {
    }

    /**
     * Takes the thirteen settings in column order, with appId last. The generated id keeps its
     * default of 0 here.
     */
    public SpeechParamsInfo(String rate, String sample, String audioFormat, String speed, String volume, String pitch,
                            String mood, String dialect, String langType, String scene, String voiceMode, String engineVersion, String appId) {
        this.rate = rate;
        this.sample = sample;
        this.audioFormat = audioFormat;
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.mood = mood;
        this.dialect = dialect;
        this.langType = langType;
        this.scene = scene;
        this.voiceMode = voiceMode;
        this.engineVersion = engineVersion;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAudioFormat() {
        return audioFormat;
    }

    public String getDialect() {
        return dialect;
    }

    public String getEngineVersion() {
        return engineVersion;
    }

    public String getLangType() {
        return langType;
    }

    public String getMood() {
        return mood;
    }

    public String getPitch() {
        return pitch;
    }

    public String getRate() {
        return rate;
    }

    public String getSample() {
        return sample;
    }

    public String getScene() {
        return scene;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVoiceMode() {
        return voiceMode;
    }

    public String getVolume() {
        return volume;
    }

    @Override
    public String toString() {
        // Nests twelve TextBuilder.appendAll calls, and the innermost runs first, so labels and
        // values come out in field order from rate to engineVersion. appId is added last by plain
        // append calls.
        return TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(
                TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(
                TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(TextBuilder.appendAll(
                TextBuilder.newBuilder("SpeechParamsInfo{rate='"),
                rate, '\'', ", sample='"),
                sample, '\'', ", audioFormat='"),
                audioFormat, '\'', ", speed='"),
                speed, '\'', ", volume='"),
                volume, '\'', ", pitch='"),
                pitch, '\'', ", mood='"),
                mood, '\'', ", dialect='"),
                dialect, '\'', ", langType='"),
                langType, '\'', ", scene='"),
                scene, '\'', ", voiceMode='"),
                voiceMode, '\'', ", engineVersion='"),
                engineVersion, '\'', ", appId='")
                .append(appId).append('\'')
                .append('}').toString();
    }
}
