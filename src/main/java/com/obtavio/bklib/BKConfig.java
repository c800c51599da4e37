/*
 * Holds static network settings set through a fluent Builder: the deploy mode picks the test or
 * release host, and getApiPath joins that host with the API base path. Each Builder setter writes
 * straight into the static fields, so a value applies as soon as its setter runs and nothing needs
 * a final build call.
 */
package com.obtavio.bklib;

public class BKConfig {   
	/** 部署模式 **/
    public static String PATTERN;
    /** 测试模式 **/
    public static final String PATTERN_DEBUG = "debug";
    /** 发布模式 **/
    public static final String PATTERN_RELEASE = "release";
    /** 接口根路径 **/
    public static String BASE_API_PATH;
    /**测试环境*/
    private static String testPath;
    /**正式环境*/
    private static String releasePath;
    
    public static String GetHost() {
	// A switch on a null String throws NullPointerException, so setPattern must run before this; a
	// mode other than the two constants yields an empty host.
	switch (PATTERN) {
	case BKConfig.PATTERN_DEBUG:
		return testPath;
	case BKConfig.PATTERN_RELEASE:
		return releasePath;
	}
	return "";
	}
    
    public static String getApiPath() {
		// Plain concatenation with no separator: host "H" and path "P" give "HP".
		return GetHost() + BASE_API_PATH;
	}
	
	 public static final int PAGESIZE = 10;
    private static Builder mBuilder;
	public static Builder newBuilder() {
		mBuilder = new Builder();
		return mBuilder;
	}
	
	public static class Builder {
		public Builder setPattern(String pattern) {
			PATTERN = pattern;
			return this;
		}
		
		public Builder setApiPath(String path) {
			BASE_API_PATH = path;
			return this;
		}
		public Builder setHost(String testPath,String releasePath){
			BKConfig.testPath = testPath;
			BKConfig.releasePath = releasePath;
			return this;
		}
	}
}
