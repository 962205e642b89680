// Stand-in of the platform: the form and entity metadata, read from forms/<id>.properties on the class path.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.exception.KDException;

public class EntityMetadataCache {
    private static final Map<String, FormMeta> FORMS = new ConcurrentHashMap<>();

    /** The metadata of a form or entity, or null when it has none. */
    public static FormMeta getForm(String id) {
        FormMeta cached = FORMS.get(id);
        if (cached != null) {
            return cached;
        }
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("forms/" + id + ".properties")) {
            if (in == null) {
                return null;
            }
            Properties props = new Properties();
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            FormMeta meta = new FormMeta(id, props);
            FORMS.put(id, meta);
            return meta;
        } catch (IOException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    public static DynamicObjectType getDataEntityType(String id) {
        FormMeta meta = getForm(id);
        if (meta == null) {
            throw new KDException("No metadata for entity " + id);
        }
        return meta.getType();
    }

    public static class FormMeta {
        private final String id;
        private final Properties props;
        private final DynamicObjectType type;
        private final Map<String, String> fieldEntries = new LinkedHashMap<>();

        FormMeta(String id, Properties props) {
            this.id = id;
            this.props = props;
            String table = props.getProperty("table");
            this.type = new DynamicObjectType(id, table);
            type.addProperty(new DynamicProperty("id", "id", null, null, 0L, table != null));
            addFields(type, list("fields"), table != null);
            for (String entry : list("entries")) {
                DynamicObjectType itemType = new DynamicObjectType(entry, null);
                List<String> fields = list("entry." + entry);
                addFields(itemType, fields, false);
                fields.forEach(field -> fieldEntries.put(field.split(":")[0].trim(), entry));
                type.addProperty(new DynamicProperty(entry, "entry", null, itemType, null, false));
            }
        }

        private static void addFields(DynamicObjectType target, List<String> fields, boolean column) {
            for (String field : fields) {
                String[] parts = field.split(":");
                String name = parts[0].trim();
                String kind = parts.length > 1 ? parts[1].trim() : "text";
                String ref = null;
                if (kind.startsWith("ref(")) {
                    ref = kind.substring(4, kind.length() - 1);
                    kind = "ref";
                }
                Object def = "boolean".equals(kind) ? Boolean.FALSE : "integer".equals(kind) ? (Object) 0
                        : "text".equals(kind) || "combo".equals(kind) ? "" : null;
                target.addProperty(new DynamicProperty(name, kind, ref, null, def, column));
            }
        }

        public String getId() {
            return id;
        }

        public DynamicObjectType getType() {
            return type;
        }

        public String getTable() {
            return props.getProperty("table");
        }

        /** The entry entity holding the field, or null for a header field. */
        public String getEntryOf(String field) {
            return fieldEntries.get(field);
        }

        public List<String> list(String key) {
            List<String> items = new ArrayList<>();
            for (String item : props.getProperty(key, "").split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
            return items;
        }

        /** The "key:value" pairs of a list, e.g. the controls with their kinds or the operations bound to keys. */
        public Map<String, String> pairs(String key) {
            Map<String, String> pairs = new LinkedHashMap<>();
            for (String item : list(key)) {
                String[] parts = item.split(":");
                pairs.put(parts[0].trim(), parts.length > 1 ? parts[1].trim() : "");
            }
            return pairs;
        }
    }
}
