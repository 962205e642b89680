/*
 * Checks how a single prompt word translation is loaded. A click on the query button clears the
 * previous result and validates the project code, item key and language. Simplified Chinese and
 * any language that is not enabled are rejected. It then reads matching rows straight from
 * t_int_promptwordtran_l and compares each stored translation with the text ResManager returns at
 * runtime. Finally it writes the rows into the checkdata entry and a verdict into checkresult.
 * IntePromptWord carries each row through the query, the rendering and the verdict, and
 * TransStatusEnum supplies its localized status label.
 */
package kd.bos.inte.formplugin;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class IntePromptWordCheckPlugin extends AbstractFormPlugin {

    protected static final String BTN_QUERY = "btn_query";
    /**
     * Resource project name used by every loadKDString and MultiLangEnumBridge call in this class.
     */
    private static final String BOS_INT_FORM_PLUGIN = "bos-int-formplugin";

    @Override
    public void registerListener(EventObject e) {
        // Only the query button is registered, and click returns early for any other key.
        addClickListeners(BTN_QUERY);
    }

    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();

        if (!BTN_QUERY.equals(key)) {
            return;
        }

        // Clearing happens before validation, so a rejected query leaves an empty grid and message
        // rather than stale results.
        getModel().deleteEntryData("checkdata");
        getModel().setValue("checkresult", StringUtils.EMPTY);

        String projectCodeParam = getModel().getValue("projectcodeparam").toString();
        String itemKeyParam = getModel().getValue("itemkeyparam").toString();

        DynamicObject value = (DynamicObject) getModel().getValue("langcode");

        // Left null when no language is selected; the blank check below catches it.
        String lang = value == null ? null : value.getString("number");

        if (StringUtils.isBlank(projectCodeParam)) {
            getView().showTipNotification(ResManager.loadKDString("资源文件编码不能为空。",
                    "IntePromptWordCheckPlugin_0", BOS_INT_FORM_PLUGIN));
            return;
        }

        if (StringUtils.isBlank(itemKeyParam)) {
            getView().showTipNotification(ResManager.loadKDString("提示语key不能为空。",
                    "IntePromptWordCheckPlugin_1", BOS_INT_FORM_PLUGIN));
            return;
        }

        if (StringUtils.isBlank(lang)) {
            getView().showTipNotification(ResManager.loadKDString("语言不能为空。",
                    "IntePromptWordCheckPlugin_2", BOS_INT_FORM_PLUGIN));
            return;
        }

        if (StringUtils.isNotBlank(lang)) {
            // Simplified Chinese is refused before enabled languages are looked up.
            if ("zh_CN".equals(lang)) {
                getView().showTipNotification(ResManager.loadKDString("语言不能为简体中文。",
                        "IntePromptWordCheckPlugin_3", BOS_INT_FORM_PLUGIN));
                return;
            }
            // Only records with enabledlang '1' are loaded; the selected code must equal one of
            // their numbers.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("inte_enabledlanguage", "number,enabledlang", new QFilter[]{new QFilter("enabledlang", "=", '1')});
            boolean enableLang = Arrays.stream(dynamicObjects).anyMatch(data -> data.getString("number").equals(lang));
            if (!enableLang) {
                getView().showTipNotification(ResManager.loadKDString("语言参数不是启用语言。",
                        "IntePromptWordCheckPlugin_4", BOS_INT_FORM_PLUGIN));
                return;
            }
        }

        List<IntePromptWord> intePromptWords = queryPromptWords(projectCodeParam, itemKeyParam, lang);

        // Rows are rendered first, then the verdict is computed from the same list.
        renderData(intePromptWords);

        String checkMsg = parseCheckMsg(intePromptWords);

        getModel().setValue("checkresult", checkMsg);

        getView().showSuccessNotification(ResManager.loadKDString("操作成功。",
                "IntePromptWordCheckPlugin_5", BOS_INT_FORM_PLUGIN));
    }

    @NotNull
    private static String parseCheckMsg(List<IntePromptWord> intePromptWords) {
        String checkMsg = StringUtils.EMPTY;
        if (CollectionUtils.isEmpty(intePromptWords)) {
            checkMsg = ResManager.loadKDString("译文不存在：请检查查询参数是否正确。若参数正确请联系多语言项目组获得支持。",
                    "IntePromptWordCheckPlugin_6", BOS_INT_FORM_PLUGIN);
        }

        if (intePromptWords.size() > 1) {
            checkMsg = ResManager.loadKDString("存在重复数据，请删除t_int_promptwordtran_l表中重复的数据。",
                    "IntePromptWordCheckPlugin_7", BOS_INT_FORM_PLUGIN);
        }

        if (intePromptWords.size() == 1) {
            IntePromptWord intePromptWord = intePromptWords.get(0);
            if (StringUtils.equals(intePromptWord.getTrans(), intePromptWord.getTranscache())) {
                checkMsg = ResManager.loadKDString("译文和译文缓存一致：提示语加载正确，若页面显示不正确，请参考多语言开发规范-常见问题自查代码。  https://club.kdcloud.com/article/241181198498975488?productLineId=29&isKnowledge=2", "IntePromptWordCheckPlugin_8", BOS_INT_FORM_PLUGIN);
            } else {
                checkMsg = ResManager.loadKDString("译文和译文缓存翻译不一致：提示语缓存未更新，请重启当前环境。", "IntePromptWordCheckPlugin_9", BOS_INT_FORM_PLUGIN);
            }
        }
        return checkMsg;
    }

    /**
     * Adds one checkdata row per result in query order; an empty list adds nothing.
     */
    private void renderData(List<IntePromptWord> intePromptWords) {
        if (CollectionUtils.isEmpty(intePromptWords)) {
            return;
        }
        for (IntePromptWord intePromptWord : intePromptWords) {
            int rowIndex = getModel().createNewEntryRow("checkdata");
            getModel().setValue("itemkey", intePromptWord.getItemkey(), rowIndex);
            getModel().setValue("projectcode", intePromptWord.getProjectcode(), rowIndex);
            getModel().setValue("lang", intePromptWord.getLang(), rowIndex);
            getModel().setValue("trans", intePromptWord.getTrans(), rowIndex);
            getModel().setValue("transcache", intePromptWord.getTranscache(), rowIndex);
            getModel().setValue("transtatus", intePromptWord.getTranstatus(), rowIndex);
        }
    }

    /**
     * Parameters are bound by position. The first is the item key (fresid), then the project code
     * (fprojectnumber), then the language (flocaleid), which differs from this method's argument
     * order.
     */
    private List<IntePromptWord> queryPromptWords(String projectCodeParam, String itemKeyParam, String lang) {
        StringBuilder querySQL = new StringBuilder();
        querySQL.append(" SELECT fresid, fprojectnumber, flocaleid, ftranslation FROM t_int_promptwordtran_l ");
        querySQL.append(" WHERE fresid = ? AND fprojectnumber = ? AND flocaleid = ?; ");

        List<String> params = Arrays.asList(itemKeyParam, projectCodeParam, lang);

        List<IntePromptWord> promptWordList = new ArrayList<>(10);
        // The handler fills the outer list, and results are read from that list rather than from
        // the call's return value.
        DB.query(DBRoute.base, querySQL.toString(), params.toArray(new String[0]), (ResultSet rs) -> {
            while (rs.next()) {
                IntePromptWord promptWord = new IntePromptWord();
                promptWord.setItemkey(rs.getString("fresid"));
                promptWord.setProjectcode(rs.getString("fprojectnumber"));
                promptWord.setLang(rs.getString("flocaleid"));
                promptWord.setTrans(rs.getString("ftranslation"));
                promptWordList.add(promptWord);
            }
            return promptWordList;
        });

        for (IntePromptWord promptWord : promptWordList) {
            // An empty or null translation is marked untranslated; any other value is marked
            // translated.
            String status = StringUtils.isEmpty(promptWord.getTrans()) ? TransStatusEnum.UN_TRANS.getDesc() : TransStatusEnum.DONE_TRANS.getDesc();
            promptWord.setTranstatus(status);
            // Looks up the runtime text for the item key and project code, with a fixed default
            // text. The entry for the row's language becomes transcache, which parseCheckMsg
            // compares with the database text.
            LocaleString localeString = ResManager.getLocaleString("无", promptWord.getItemkey(), promptWord.getProjectcode());
            String transCache = localeString.get(promptWord.getLang());
            promptWord.setTranscache(transCache);
        }

        return promptWordList;
    }

    /**
     * Holds one result row. Item key, project code, language and translation come from SQL;
     * transcache and transtatus are set afterwards in queryPromptWords.
     */
    static class IntePromptWord {

        private String itemkey;
        private String projectcode;
        private String lang;
        private String trans;
        private String transcache;

        private String transtatus;

        public String getItemkey() {
            return itemkey;
        }

        public void setItemkey(String itemkey) {
            this.itemkey = itemkey;
        }

        public String getProjectcode() {
            return projectcode;
        }

        public void setProjectcode(String projectcode) {
            this.projectcode = projectcode;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public String getTrans() {
            return trans;
        }

        public void setTrans(String trans) {
            this.trans = trans;
        }

        public String getTranscache() {
            return transcache;
        }

        public void setTranscache(String transcache) {
            this.transcache = transcache;
        }

        public String getTranstatus() {
            return transtatus;
        }

        public void setTranstatus(String transtatus) {
            this.transtatus = transtatus;
        }
    }

    /**
     * 翻译状态
     */
    enum TransStatusEnum {

        UN_TRANS(new MultiLangEnumBridge("未翻译", "IntePromptWordCheckPlugin_10", BOS_INT_FORM_PLUGIN)),

        DONE_TRANS(new MultiLangEnumBridge("已翻译", "IntePromptWordCheckPlugin_11", BOS_INT_FORM_PLUGIN));

        /**
         * getDesc loads the localized label on each call rather than caching it.
         */
        private final MultiLangEnumBridge desc;

        TransStatusEnum(MultiLangEnumBridge desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc.loadKDString();
        }
    }
}
