/*
 * Holds the app's static configuration: identifiers, two keys, mediation and default-setting
 * strings, attribution tokens and server endpoint URLs. Nearly every value comes from
 * XorStrings.decrypt when its class is first initialized, and the keys and path pieces are also
 * Base64-decoded. Each nested class initializes on its own first use. ServerUrls builds its
 * endpoint URLs from MAIN_URI, MAIN_LOG_URI and SUFFIX in configureUrls, which its static block
 * runs once; callers can run it again with new base URIs to rebuild every endpoint.
 */
package app.config2;

import android.text.TextUtils;

import app.strings.XorStrings;
import android.util.Base64;
import text.StringUtils;

public class AppConfig {
    public static final String ANM = XorStrings.decrypt("");
    /**
     * Unlike ANM this field is not final, so it can be reassigned at runtime.
     */
    public static String SUB_ANM = XorStrings.decrypt("");
    /**
     * The decrypted text is Base64 that is decoded with flag 2 (Base64.NO_WRAP) and turned into a
     * String with the platform charset. Malformed Base64 throws during class initialization, which
     * fails the whole AppConfig class.
     */
    public static final String CRYPTO_KEY = new String(Base64.decode(XorStrings.decrypt(""), 2));
    public static final String SIGN_KEY = new String(Base64.decode(XorStrings.decrypt(""), 2));

    /**
     * MediationConfig and AltMediationConfig have the same two mutable fields, so code can read
     * either set the same way.
     */
    public static class MediationConfig{

        public static String platforms = XorStrings.decrypt("");
        public static String mediationStr = XorStrings.decrypt("");
    }

    public static class AltMediationConfig{

        public static String platforms = XorStrings.decrypt("");
        public static String mediationStr = XorStrings.decrypt("");
    }
    
    public static class DefaultSettings {
        public static String defaultRewardReplaceJson = XorStrings.decrypt("");
        public static String defaultGdprCou = XorStrings.decrypt("");
    }
    
    public static class EventDefaults {
        public static String defaultRevenueEventStr = XorStrings.decrypt("");
        public static String defaultCombinationEventStr = XorStrings.decrypt("");
    }

    public static class AdjustConfig2 {
        
        /**
         * As a final compile-time constant, this value is inlined into the code that reads it.
         */
        public static final int ADJUST_WHO_KEY  = 0;
        
        public static String ADJUST_TOKEN  = XorStrings.decrypt("");
        public static String ADJUST_AD_SHOW_REWARD_TOKEN  = XorStrings.decrypt("");
        public static String ADJUST_AD_SHOW_INTERS_TOKEN  = XorStrings.decrypt("");
        
        public static String ADJUST_AD_REVENUE_REWARD_TOKEN  = XorStrings.decrypt("");
        public static String ADJUST_AD_REVENUE_INTERS_TOKEN  = XorStrings.decrypt("");
        
        public static String ADJUST_PUR_REVENUE_TOKEN = XorStrings.decrypt("");
        
        public static String ADJUST_RETENTION_TOKEN = XorStrings.decrypt("");
        
        /**
         * The reward group and the interstitial group below each hold twelve tokens, one per count
         * named in the field.
         */
        public static String ADJUST_AD_REWARD_COUNT_3 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_5 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_8 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_10 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_15 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_20 = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_25  = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_30  = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_35  = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_40  = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_45  = XorStrings.decrypt("");
        public static String ADJUST_AD_REWARD_COUNT_50  = XorStrings.decrypt("");
        
        public static String ADJUST_AD_INTERS_COUNT_3 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_5 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_8 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_10 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_15 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_20 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_25 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_30 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_35 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_40 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_45 = XorStrings.decrypt("");
        public static String ADJUST_AD_INTERS_COUNT_50 = XorStrings.decrypt("");
        
        public static String FB_APPID = XorStrings.decrypt("");
        public static String FB_APP_TOKEN = XorStrings.decrypt("");
        /**
         * These two are set from literals rather than decrypted, and they stay mutable.
         */
        public static String TT_APPID = "";
        public static String TT_SUB_APPID = "";


        /**
         * Mutable flag that starts false.
         */
        public static boolean ADJUST_PRODUCT = false;

    }


    public static class ServerUrls {

        public static String MAIN_URI = XorStrings.decrypt("");
        public static String MAIN_LOG_URI = XorStrings.decrypt("");
        public static String SUFFIX = XorStrings.decrypt("");
        public static String FOR_PKG = XorStrings.decrypt("");
        public static String URL_IPS = XorStrings.decrypt("");

        /**
         * These endpoints start as literals and are overwritten by configureUrls when the class
         * initializes.
         */
        public static String STAT_URI = "";
        public static String CONFIG_URI = "";
        public static String DID_GET_URI = "";
        public static String DID_INSTALL_URI = "";
        public static String DID_SIGN_URI = "";
        public static String PAY_CHECK = "";
        public static String SERVER_TIME = "";

        public static String PAY_CHECK_SUBS = "";
        public static String LOGIN = "";

        public static String SAVE_DATA = "";
        public static String GET_DATA = "";
        public static String MEDIATION = "";


        // Build the endpoint URLs from the default base URIs
        static {
            // Static initializers run in source order, so MAIN_URI, MAIN_LOG_URI and SUFFIX are
            // already set here. If this block moved above the field declarations, their
            // initializers would run afterwards and reset the URLs it built.
            configureUrls("", "");
        }

        /**
         * A null or empty argument keeps the current base, because TextUtils.isEmpty treats both
         * as empty. For example, configureUrls(null, "x") changes only MAIN_LOG_URI before the
         * endpoints are rebuilt.
         */
        public static void configureUrls(String mainUri, String mainLogUri) {

            if (!TextUtils.isEmpty(mainUri)) MAIN_URI = mainUri;
            if (!TextUtils.isEmpty(mainLogUri)) MAIN_LOG_URI = mainLogUri;

            // When a base URI lacks the decrypted ending, it is rebuilt through
            // StringUtils.appendText. The null checks keep a null base from throwing here.
            if (MAIN_URI != null && !MAIN_URI.endsWith(XorStrings.decrypt("")))
                MAIN_URI = StringUtils.appendText("", new StringBuilder().append(MAIN_URI));
            if (MAIN_LOG_URI != null && !MAIN_LOG_URI.endsWith(XorStrings.decrypt("")))
                MAIN_LOG_URI = StringUtils.appendText("", new StringBuilder().append(MAIN_LOG_URI));

            // Each endpoint is base + Base64-decoded path + SUFFIX. Only STAT_URI uses
            // MAIN_LOG_URI; the rest use MAIN_URI. SUFFIX is never changed by this method.
            STAT_URI = MAIN_LOG_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            CONFIG_URI = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;


            // Writes SUFFIX and MAIN_URI to standard output on every call.
            System.out.println(XorStrings.decrypt("")+SUFFIX);


            System.out.println(XorStrings.decrypt("")+MAIN_URI);

            // Every call recomputes these fields, but strings that callers read earlier keep the
            // old base.
            DID_GET_URI = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            DID_INSTALL_URI = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            DID_SIGN_URI = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            PAY_CHECK = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            SERVER_TIME = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            
            PAY_CHECK_SUBS = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            LOGIN = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            SAVE_DATA = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            GET_DATA = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;
            MEDIATION = MAIN_URI + new String(Base64.decode(XorStrings.decrypt(""), 2)) + SUFFIX;


        }




    }


}
