/*
 * Holds two URI strings as mutable public fields, both null by default.
 */
package config;

/**
 * URI配置
 */
public class UriConfig {

    public String mainUri;


    public String logUri;

}
