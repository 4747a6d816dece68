/*
 * Plain holder of speech synthesis settings; speed and voice type are kept as strings.
 */
package com.tormedex.r.model;

/**
 * 语音合成的参数：授权信息、模型文件、语速和发音人
 */
public class VoiceInfo {
    public String appId;
    public String appKey;
    public String secretKey;
    public String baseFilePath;
    public String modelFilePath;
    public String voiceSpeed;
    public String voiceType;
}
