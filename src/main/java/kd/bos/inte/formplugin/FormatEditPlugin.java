/*
 * Drives a settings form that previews regional formats. Each *ByModel method reads the current
 * field values from the model and hands them to the matching set method. That method builds a
 * FormatObject, formats a fixed sample (the number -123456789, or the current time from
 * TimeServiceHelper) and writes the text into one of four preview labels. The time and date
 * previews also need a time zone entry in the model, and the date preview takes its locale from
 * the selected plan. syncNumberFormItem rebuilds the captions of the zero, negative and currency
 * combo boxes so they show the chosen decimal point and currency sign.
 */
package kd.bos.inte.formplugin;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.FormatTypes;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.entity.format.TimeFormatObject;
import kd.bos.exception.KDException;
import kd.bos.form.control.Label;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.inte.formplugin.utils.FormatUtils;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.util.StringUtils;

public class FormatEditPlugin extends AbstractBasePlugIn {
    
    // 显示用户设置的标签
    protected String USERDATE = "userdate";
    /**
     * Like USERDATE, these are the control keys of the preview labels; unlike the static constants
     * below they are non-final instance fields, so they can be assigned other keys.
     */
    protected String USERTIME = "usertime";
    protected String USERNUMBER = "usernumber";
    protected String USERCURRENCY = "usercurrency";
    // 数值中的信息
    protected static final String DECIMAL_POINT = "decimalpoint";
    protected static final String NEG_FMT = "negativeformat";
    protected static final String NUMBER_SEP = "numseparator";
    protected static final String NUMBER_ZERO_SHOW = "zeroshow";
    protected static final String NUMGROUPFORMAT = "numgroupformat";
    protected static final String CURRENCY_NEG_FMT = "currnegformat";
    protected static final String META_IS_CUSTOM = "iscustom";
    protected static final String META_DATE_FORMAT = "dateformat";
    protected static final String META_TIME_FORMAT = "timeformat";
    protected static final String META_AM_SIGN = "amsign";
    protected static final String META_PM_SIGN = "pmsign";
    protected static final String META_NUM_FORMAT = "numformat";
    /**
     * Several META_ names repeat keys already declared above: META_DECIMAL_POINT, META_NUM_SEP,
     * META_ZERO_SHOW, META_NUM_NEG, META_NUM_GROUP and META_CURR_NEG hold the same strings as
     * DECIMAL_POINT, NUMBER_SEP, NUMBER_ZERO_SHOW, NEG_FMT, NUMGROUPFORMAT and CURRENCY_NEG_FMT,
     * so either name reads the same model field.
     */
    protected static final String META_DECIMAL_POINT = "decimalpoint";
    protected static final String META_NUM_SEP = "numseparator";
    protected static final String META_ZERO_SHOW = "zeroshow";
    protected static final String META_NUM_NEG = "negativeformat";
    protected static final String META_CURR_POS = "currposformat";
    protected static final String META_CURR_NEG = "currnegformat";
    protected static final String META_CURR_SHOW_PREFIX = "currcnyshowprefix";
    protected static final String META_DEMO_CURRENCY = "democurrency";
    protected static final String META_NUM_GROUP = "numgroupformat";
    /**
     * Property read from the time zone and plan entries to get the code string passed on as time
     * area or locale.
     */
    protected static final String NUMBER = "number";
    
    /**
     * 根据界面值设置货币标签显示内容，如果有的值为空则显示空。同设置数值的方法
     */
    protected void setCurrByModel(String[] demoCurrency) {
        // Each value is cast straight to String; the zero-show field is not read because the
        // currency sample does not use it.
        String decimalpoint = (String)getModel().getValue(DECIMAL_POINT);
        String numseparator = (String)getModel().getValue(NUMBER_SEP);
        String numgroupformat = (String)getModel().getValue(NUMGROUPFORMAT);
        String currnegformat = (String)getModel().getValue(CURRENCY_NEG_FMT);
        String currposformat = (String)getModel().getValue(META_CURR_POS);
        String cnyShowPrefix = (String)getModel().getValue(META_CURR_SHOW_PREFIX);
        // demoCurrency comes from the caller and is passed on unchanged.
        setCurr(decimalpoint, numseparator, numgroupformat, currnegformat, currposformat, cnyShowPrefix, demoCurrency);
    }

    /**
     * 设置货币呈现样式
     * 
     * @param decimalpoint   小数点
     * @param numseparator   千分位分隔符
     * @param currposformat  正值显示样式
     * @param cnyShowPrefix  显示货币符号
     * @param demoCurrency   货币实例
     */
    protected void setCurr(String decimalpoint, String numseparator, String numgroupformat, String currnegformat,
            String currposformat, String cnyShowPrefix, String[] demoCurrency) {
        String curr = "";
        
        // If any of these five settings is empty, curr stays the empty string and the label is
        // cleared; cnyShowPrefix is not part of this check.
        if (isAllNotEmpty(decimalpoint, numseparator, currnegformat,numgroupformat,currposformat)) {
            // Digits in the group format become '#' before it reaches the formatter, e.g. "3,3"
            // becomes "#,#".
            numgroupformat=transformation(numgroupformat);
           FormatObject formatObject = new FormatObject();            
           // Only the first character of the decimal point and of the separator is used, so a
           // longer value is cut to its first character.
           CurrencyFormatObject currencyformatObj =new CurrencyFormatObject(currposformat, decimalpoint.charAt(0), numseparator.charAt(0), "", numgroupformat, currnegformat);        
           formatObject.setCurrencyFormat(currencyformatObj);  
           // One fixed negative sample shows both the grouping and the negative style in a single
           // string.
           curr = FormatFactory.get(FormatTypes.Currency).getFormat(formatObject).format(-123456789);            
            // 如果存在显示货币信息
            if (cnyShowPrefix != null) {
                if (cnyShowPrefix.equals("1") && demoCurrency[0] != null) {
                    // The full-width yuan sign in the formatted sample is swapped for the chosen
                    // demo entry: "1" uses index 0, "2" uses index 1, and "3" removes it. This
                    // needs demoCurrency to have at least two entries; any other value, or an
                    // empty entry when no demo currency is chosen, keeps the sign.
                    curr = curr.replace("\uffe5", demoCurrency[0]);
                } else if (cnyShowPrefix.equals("2") && demoCurrency[1] != null) {
                    curr = curr.replace("\uffe5", demoCurrency[1]);
                } else if (cnyShowPrefix.equals("3")) {
                    curr = curr.replace("\uffe5", "");
                }
            }
        }
        // Every path reaches this point, so the label always shows the result of the latest
        // inputs, empty or not.
        Label userSetLab = this.getControl(USERCURRENCY);
        userSetLab.setText(curr);
    }

    /**
     * Returns true only when none of the five strings is empty by StringUtils.isEmpty; each check
     * simply returns false, so their order has no effect.
     */
    private static boolean isAllNotEmpty(String decimalpoint, String numseparator, String currnegformat,
            String numgroupformat, String currposformat) {
        if (StringUtils.isEmpty(decimalpoint)) {
            return false;
        }
        if (StringUtils.isEmpty(numseparator)) {
            return false;
        }
        if (StringUtils.isEmpty(currnegformat)) {
            return false;
        }
        if (StringUtils.isEmpty(numgroupformat)) {
            return false;
        }
        if (StringUtils.isEmpty(currposformat)) {
            return false;
        }
        return true;
    }

    // 判断一个数据是否是数字
    protected boolean isNumber(String lastChar) {
        // Matches an optional sign followed by any number of digits: "+12" and "-7" pass, "1.5"
        // fails, and the empty string and a lone "-" also pass because the digit part may be
        // empty.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(lastChar).matches();
    }

    /**
     * 根据界面值设置数值标签显示内容，如果有的值为空则显示空
     */
    protected void setNumbersByModel() {
        String decimalpoint = (String)getModel().getValue(DECIMAL_POINT);
        String numseparator = (String)getModel().getValue(NUMBER_SEP);
        String numgroupformat = (String)getModel().getValue(NUMGROUPFORMAT);
        String negativeformat = (String)getModel().getValue(NEG_FMT);
        setNumbers(decimalpoint, numseparator, numgroupformat, negativeformat);
    }

    /**
     * 设置数值呈现样式
     * 
     * @param decimalpoint 小数点
     * @param numseparator 千分位分隔符
     * @param negativeformat 负值显示样式
     */
    protected void setNumbers(String decimalpoint, String numseparator, String numgroupformat, String negativeformat) {
        String num = "";
        // All four settings must be non-empty; otherwise num stays empty and the label is cleared.
        // The zero-show setting plays no part in this preview.
        if ( StringUtils.isNotEmpty(decimalpoint)&&StringUtils.isNotEmpty(numseparator)
                &&StringUtils.isNotEmpty(negativeformat)&&StringUtils.isNotEmpty(numgroupformat)) {
            numgroupformat=transformation(numgroupformat);
            FormatObject formatObject = new FormatObject();    
            // Built like the currency object in setCurr but without a positive format; again only
            // the first character of the decimal point and separator is kept.
            NumberFormatObject numberformatObj = new NumberFormatObject(decimalpoint.charAt(0), numseparator.charAt(0),"", numgroupformat, negativeformat);
           formatObject.setNumberFormat(numberformatObj);
            num = FormatFactory.get(FormatTypes.Number).getFormat(formatObject).format(-123456789);
        }
        Label userSetLab = this.getControl(USERNUMBER);
        userSetLab.setText(num);
    }

    /**
     * 根据界面值设置时间标签显示内容，如果有的值为空则显示空。同设置数值的方法
     */
    protected void setTimeByModel() {
        String timeformat = (String)getModel().getValue(META_TIME_FORMAT);
        String amsign = (String)getModel().getValue(META_AM_SIGN);
        String pmsign = (String)getModel().getValue(META_PM_SIGN);
        // With no time zone selected the time label is shown empty.
        DynamicObject zone = (DynamicObject)getModel().getValue("inte_usertimezone");
        if (zone == null) {
            ((Label)this.getControl(USERTIME)).setText("");
            return;
        }
        // The zone's number becomes the time area given to TimeFormatObject.
        String timeArea = zone.getString(NUMBER);
        setTime(timeformat, amsign, pmsign,timeArea);
    }

    /**
     * 设置时间呈现样式
     * 
     * @param timeformat 时间格式
     * @param amsign 午前符号
     * @param pmsign 午后符号
     */
    protected void setTime(String timeformat, String amsign, String pmsign,String timeArea) {
        String time = "";
        // 时间格式为空时不进行设置
        if ( StringUtils.isNotEmpty(timeformat)) {
            //格式含有上下午标记tt时，午前、午后符号都不能为空
            if(timeformat.contains("tt")&& (StringUtils.isEmpty(amsign) || StringUtils.isEmpty(pmsign))) {
                // This return skips the label update, so the preview keeps the text it showed
                // before.
                return ;
            }
            //格式化当前时间
            Date now= TimeServiceHelper.now();
            // Month letters turn into minute letters first, so "hh:MM" is formatted as "hh:mm".
            timeformat=getSimpleFormat(timeformat,"time");
            //设置timeformatObj的值
            FormatObject formatObject = new FormatObject(); 
            TimeFormatObject timeformatObj=new TimeFormatObject(timeformat,amsign,pmsign,timeArea);
            formatObject.setTimeFormat(timeformatObj);
            // A KDException from the formatter shows a localized error notice and returns before
            // the label is written, so the old preview text stays.
            try {
                time = FormatFactory.get(FormatTypes.Time).getFormat(formatObject).format(now);
            }catch (KDException e) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("请输入正确的时间格式化字符串。", "FormatEditPlugin_0", "bos-int-formplugin", new Object[0]));
                return ;
            }
           }
        // Reached with the empty string when timeformat is empty, which clears the label.
        Label userSetLab = this.getControl(USERTIME);
        userSetLab.setText(time);
    }

    /**
     * 根据界面值设置日期标签显示内容，如果有的值为空则显示空
     */
    protected void setDateByModel() {
        String dateformat = (String)getModel().getValue(META_DATE_FORMAT);
        // With no time zone selected the date label is shown empty; with no plan the default
        // locale is used.
        DynamicObject zone = (DynamicObject)getModel().getValue("inte_usertimezone");
        if (zone == null) {
            ((Label)this.getControl(USERDATE)).setText("");
            return;
        }
        String timeArea = zone.getString(NUMBER);
        //设置localeStr的值
        DynamicObject plan = (DynamicObject)getModel().getValue("inte_programme");
        // With no plan selected, localeStr is null.
        String localeStr = plan == null ? null : plan.getString(NUMBER);
        setDate(dateformat,timeArea,localeStr);
    }

    /**
     * 设置日期呈现样式
     * 
     * @param dateformat 日期格式
     */
    protected void setDate(String dateformat, String timeArea,String localeStr) {
        String date = "";
            // Unlike setTime there is no empty check here; a null or empty dateformat passes
            // through getSimpleFormat unchanged and goes straight to DateFormatObject.
            Date now= TimeServiceHelper.now();
            // For dates every 'm' turns into 'M', so "yyyy-mm-dd" becomes "yyyy-MM-dd".
            dateformat=getSimpleFormat(dateformat,"date");
            FormatObject formatObject = new FormatObject(); 
            DateFormatObject dateformatObj=new DateFormatObject(dateformat,timeArea,localeStr);
            formatObject.setDateFormat(dateformatObj);
            // As in setTime, a KDException leads to an error notice and leaves the date label
            // unchanged.
            try {
                date = FormatFactory.get(FormatTypes.Date).getFormat(formatObject).format(now);
            }catch (KDException e) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("请输入正确的日期格式化字符串。", "FormatEditPlugin_1", "bos-int-formplugin", new Object[0]));
                return;
            }
        Label userSetLab = this.getControl(USERDATE);
        userSetLab.setText(date);
    }

    /**
     * 将MS日期格式化大串化成java日期格式化大串
     * 
     * @param dateformat MS日期格式化大串
     * @return java日期格式化大串
     */
    protected String getSimpleFormat(String dateformat,String sign) {
        // 如果传入的格式为空，直接返回
        if ( StringUtils.isNotEmpty(dateformat)) { 
            // Only the signs "date" and "time" change anything; any other sign returns the format
            // as given. The swap is blind: date mode turns every 'm' into 'M', time mode turns
            // every 'M' into 'm'.
            if("date".equals(sign)) { 
                if(dateformat.contains("m")) {
                    dateformat = dateformat.replace('m', 'M');
                }
            }else if("time".equals(sign)) { 
                if(dateformat.contains("M")) {
                    dateformat = dateformat.replace('M', 'm');
                }
            }
        }
        return dateformat;
    }

    // 将数值分组格式中的数字字符替换为#
    private String transformation(String numberFormat) {
        // Builds the pattern one character at a time, copying any character the test below does
        // not match.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < numberFormat.length(); i++) {
            char s = numberFormat.charAt(i);
            // Each character is tested alone against the same pattern as isNumber; a single
            // character matches when it is a digit, '+' or '-', so all of those become '#'.
            // Example: "3,2" gives "#,#".
            Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
            boolean res = pattern.matcher(String.valueOf(s)).matches();
            if (res) {
            result.append('#');
            } else {
            result.append(String.valueOf(s));
            }
        }
        return result.toString();
    }

    protected void syncNumberFormItem() {
        // When a demo currency is chosen, its sign replaces the yen sign U+00A5 in the currency
        // captions; with none chosen, the preset captions keep that sign.
        DynamicObject currdemocurrency = (DynamicObject)getModel().getValue("democurrency");
        String currsign = currdemocurrency == null ? null : currdemocurrency.getString("sign");
        String decimalPointStr = (String)getModel().getValue("decimalpoint");
        ComboEdit zeroShowEdit = getControl(NUMBER_ZERO_SHOW);
        ComboEdit negFmtEdit = getControl(NEG_FMT);
        ComboEdit curNegFmtEdit = getControl("currnegformat");
        ComboEdit curPosFmtEdit = getControl("currposformat");
        
        // With an empty decimal point none of the four combo boxes is touched. Only the captions
        // are rebuilt; each item keeps its original value.
        if(!StringUtils.isEmpty(decimalPointStr)) {
        char decimalPointChar = decimalPointStr.charAt(0);
        String decimalPoint = String.valueOf(decimalPointChar);
        // 用新的小数点编号更新“有前导零的数字”
        List<ComboItem> newZsItems = PresetFormatInfo.leadingZeroFormatList.stream().map(item -> {
            String caption = null;
            // Item "0" gets caption ".7" and any other item gets "0.7"; with decimal point ","
            // these become ",7" and "0,7".
            if (item.equals("0")) {
                caption = ".7";
            } else {
                caption = "0.7";
            }
            caption = caption.replace(".", decimalPoint);
            return new ComboItem(new LocaleString(caption), item);
        }).collect(Collectors.toList());

        List<ComboItem> newFmtItems = PresetFormatInfo.numNegFormatList.stream().map(item -> {
            // The caption comes from FormatUtils for the item value, and then every '.' in it
            // takes the chosen decimal point.
            String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
            captionStr = captionStr.replace(".", decimalPoint);
            return new ComboItem(new LocaleString(captionStr), item);
        }).collect(Collectors.toList());

        // 用新的小数点编号更新“货币负值”
        List<ComboItem> newCurNegFmtItems = PresetFormatInfo.currNegFormatList.stream().map(item -> {
            String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
            captionStr = captionStr.replace(".", decimalPoint);
            if(currsign!=null) {
            captionStr = captionStr.replace("\u00a5", currsign);
            }
            return new ComboItem(new LocaleString(captionStr), item);
        }).collect(Collectors.toList());

        // 用新的小数点编号更新“货币正值”
        List<ComboItem> newCurPosFmtItems = PresetFormatInfo.currPosFormatList.stream().map(item -> {
            String captionStr = FormatUtils.getCaptionStrFromSymbol(item);
            captionStr = captionStr.replace(".", decimalPoint);
            if(currsign!=null) {
            captionStr = captionStr.replace("\u00a5", currsign);
            }
            return new ComboItem(new LocaleString(captionStr), item);
        }).collect(Collectors.toList());
        // Each combo box gets its own list, so the order of these four calls does not matter.
        curPosFmtEdit.setComboItems(newCurPosFmtItems);
        curNegFmtEdit.setComboItems(newCurNegFmtItems);
        zeroShowEdit.setComboItems(newZsItems);
        negFmtEdit.setComboItems(newFmtItems);
      }  
    }
    
}
