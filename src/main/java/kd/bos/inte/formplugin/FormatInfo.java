/*
 * Carries one set of regional format settings as plain strings with getters: time area, first day
 * of week, date and time patterns, AM/PM signs, number and currency styles, and the demo currency
 * array. Only the constructors set the fields. The no-argument one leaves them all null, and the
 * shorter one leaves firstDayOfWeek null.
 */
package kd.bos.inte.formplugin;

/**
 * <p>Title: 区域信息封装类</p>
 * <p>Description: 用于初始化用户区域信息和高效存取比较用户区域信息</p>
 */
public class FormatInfo {
	
	private String timeArea;	
	private String firstDayOfWeek; //星期
	private String dateFormat;	
	private String timeFormat;	
	private String amSign;	
	private String pmSign;	
	private String numGroupFormat;	
	private String zeroShow;
	private String decimalPoint;
	private String numSeparator;
	private String negativeFormat;
	private String currPosFormat;
	private String currNegFormat;
	private String currCnyShowPrefix;
	/**
	 * The array reference is stored as passed and returned as is by getDemoCurrency, so a change
	 * to its entries through either side shows in both.
	 */
	private String[] demoCurrency;
	
	/**
	 * kernal字段值封装类，用于初始化用户区域设置和高效存取比较用户区域设置。<br/>
	 */
	public FormatInfo(){
	}
	
	/**
	 * kernal字段值封装类，用于初始化用户区域设置和高效存取比较用户区域设置。<br/>
	 * param 时区
	 * param 首日
	 * param 日期格式
	 * param 时间格式
	 * param 午前符号
	 * param 午后符号
	 * param 数值格式
	 * param 零的表现
	 * param 金额小数点
	 * param 分组符号
	 * param 负数格式
	 * param 货币正值显示格式
	 * param 货币负值显示格式
	 * param 货币显示格式
	 * param 货币实例
	 */
	public FormatInfo(String timeArea,String firstDayOfWeek,String dateFormat,String timeFormat, String amSign
			, String pmSign,String numGroupFormat, String zeroShow, String decimalPoint, String numSeparator
			, String negativeFormat, String currposformat, String currnegformat, String currCnyShowPrefix,String[] demoCurrency){
		// Arguments are taken in field order; currposformat and currnegformat fill currPosFormat
		// and currNegFormat.
		this.timeArea = timeArea;
		this.firstDayOfWeek = firstDayOfWeek;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.amSign = amSign;
		this.pmSign = pmSign;
		this.numGroupFormat = numGroupFormat;
		this.zeroShow = zeroShow;
		this.decimalPoint = decimalPoint;
		this.numSeparator = numSeparator;
		this.negativeFormat = negativeFormat;
		this.currPosFormat = currposformat;
		this.currNegFormat = currnegformat;
		this.currCnyShowPrefix = currCnyShowPrefix;
		this.demoCurrency = demoCurrency;
	}
	
	/**
	 * 构造方法 
	 * param 时区
	 * param 日期格式
	 * param 时间格式
	 * param 午前符号
	 * param 午后符号
	 * param 数值格式
	 * param 零的表现
	 * param 金额小数点
	 * param 分组符号
	 * param 负数格式
	 * param 货币正值显示格式
	 * param 货币负值显示格式
	 * param 货币显示格式
	 * param 货币实例
	 */
	public FormatInfo(String timeArea,String dateFormat,String timeFormat, String amSign
			, String pmSign,String numGroupFormat, String zeroShow, String decimalPoint, String numSeparator
			, String negativeFormat, String currposformat,
			 String currnegformat, String currCnyShowPrefix,String[] demoCurrency){
		// Same as the full constructor without firstDayOfWeek, which stays null. Callers must
		// follow this shorter order, since an argument shifted by one lands every later value in
		// the wrong field.
		this.timeArea = timeArea;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.amSign = amSign;
		this.pmSign = pmSign;
		this.numGroupFormat = numGroupFormat;
		this.zeroShow = zeroShow;
		this.decimalPoint = decimalPoint;
		this.numSeparator = numSeparator;
		this.negativeFormat = negativeFormat;
		this.currPosFormat = currposformat;
		this.currNegFormat = currnegformat;
		this.currCnyShowPrefix = currCnyShowPrefix;
		this.demoCurrency = demoCurrency;
	}
	
	/**
	 * getter方法
	 */
	public String getTimeArea() {
		return timeArea;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	/**
	 * Null when the object came from the no-argument or the shorter constructor.
	 */
	public String getFirstDayOfWeek() {
		return firstDayOfWeek;
	}
	public String getTimeFormat() {
		return timeFormat;
	}
	public String getAmSign() {
		return amSign;
	}
	public String getPmSign() {
		return pmSign;
	}
	public String getNumGroupFormat() {
		return numGroupFormat;
	}
	public String getZeroShow() {
		return zeroShow;
	}
	public String getDecimalPoint() {
		return decimalPoint;
	}
	public String getNumSeparator() {
		return numSeparator;
	}
	public String getNegativeFormat() {
		return negativeFormat;
	}
	public String getCurrPosFormat() {
		return currPosFormat;
	}
	public String getCurrNegFormat() {
		return currNegFormat;
	}
	public String getCurrCnyShowPrefix() {
		return currCnyShowPrefix;
	}
	public String[] getDemoCurrency() {
		return demoCurrency;
	}
}
