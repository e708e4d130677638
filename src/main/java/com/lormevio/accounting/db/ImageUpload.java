/*
 * Describes one row of bk_image_upload, which tracks an image or voice file by id, unique
 * signature, local path, upload and thumbnail flags, type code, date and reference count.
 * ImageUpload carries only ORMLite mappings and no JSON annotations. The nested Raw class maps the
 * same columns with public fields and jsoniter keys equal to the column names.
 */
package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.lormevio.accounting.utils.FromVersion;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import com.jsoniter.annotation.JsonProperty;

@FromVersion(3.1)
@DatabaseTable(tableName = "bk_image_upload", daoClass = JZDao.class)
public class ImageUpload {
    /**
     * Column names that Raw also uses as JSON keys, so a rename changes both the schema and the
     * JSON.
     */
    public static final String C_IMAGE_ID = "imageid";
    public static final String C_SIGN = "sign";
    public static final String C_REF_COUNT = "refcount";
    public static final String C_HAS_UPLOAD = "hasUpload";
    public static final String C_PATH = "path";
    public static final String C_HAS_THUMB = "hasThumb";
    public static final String C_TYPE = "type";
    public static final String C_DATE = "imgDate";
    /**
     * Marker for imageType with no members and SOURCE retention; the values defined for it are the
     * IMG_TYPE_* constants, and nothing in the annotation checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IU_IMG_TYPE {
    }

    public static final int IMG_TYPE_CHARGE = 0;
    public static final int IMG_TYPE_WISH = 2;
    public static final int IMG_TYPE_VOICE = 3;//语音文件

    /**
     * Primary key that ORMLite does not generate, so its value comes from the String constructor
     * or setImageId.
     */
    @DatabaseField(columnName = C_IMAGE_ID, id = true)
    private String imageId;
    /**
     * Unique and non-null in the schema, so inserting a second row with the same sign, or a row
     * with none, fails at the database.
     */
    @DatabaseField(columnName = C_SIGN, unique = true, canBeNull = false)
    private String imageSign;
    /**
     * Defaults to 1 both in the Java field and in the column, so a new record starts with one
     * reference, including when an insert omits the column.
     */
    @DatabaseField(columnName = C_REF_COUNT, defaultValue = "1", canBeNull = false)
    private int refCount = 1;
    @DatabaseField(columnName = C_HAS_UPLOAD)
    private boolean hasUpload;
    @DatabaseField(columnName = C_PATH)
    private String imagePath;
    @DatabaseField(columnName = C_HAS_THUMB)
    private boolean hasThumb;
    /**
     * The column default of 0 matches the Java default IMG_TYPE_CHARGE, so rows without an
     * explicit type agree on both paths.
     */
    @DatabaseField(columnName = C_TYPE, defaultValue = "0")
    private @IU_IMG_TYPE
    int imageType = IMG_TYPE_CHARGE;
    @DatabaseField(columnName = C_DATE)
    private String imageDate;

    /**
     * No-arg constructor for ORMLite; it leaves imageId null and the other fields at their
     * declared defaults.
     */
    public ImageUpload() {
    }

    public ImageUpload(String imageId) {
        this.imageId = imageId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getRefCount() {
        return refCount;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public boolean isHasUpload() {
        return hasUpload;
    }

    public void setHasUpload(boolean hasUpload) {
        this.hasUpload = hasUpload;
    }

    public String getImageSign() {
        return imageSign;
    }

    public void setImageSign(String imageSign) {
        this.imageSign = imageSign;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isHasThumb() {
        return hasThumb;
    }

    public void setHasThumb(boolean hasThumb) {
        this.hasThumb = hasThumb;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    /**
     * 图片上传表的原始列映射
     */
    @DatabaseTable(tableName = "bk_image_upload", daoClass = JZDao.class)
    public static final class Raw {
        /**
         * Raw declares the same columns, constraints and defaults as the outer class, and jsoniter
         * serializes its public fields under the column names.
         */
        @DatabaseField(columnName = ImageUpload.C_IMAGE_ID, id = true)
        @JsonProperty(ImageUpload. C_IMAGE_ID)
        public String imageId;
        @DatabaseField(columnName = ImageUpload. C_SIGN, unique = true, canBeNull = false)
        @JsonProperty(ImageUpload. C_SIGN)
        public String imageSign;
        @DatabaseField(columnName = ImageUpload. C_REF_COUNT, defaultValue = "1", canBeNull = false)
        @JsonProperty(ImageUpload. C_REF_COUNT)
        public int refCount = 1;
        @DatabaseField(columnName = ImageUpload. C_HAS_UPLOAD)
        @JsonProperty(ImageUpload. C_HAS_UPLOAD)
        public boolean hasUpload;
        @DatabaseField(columnName = ImageUpload. C_PATH)
        @JsonProperty(ImageUpload. C_PATH)
        public String imagePath;
        @DatabaseField(columnName = ImageUpload. C_HAS_THUMB)
        @JsonProperty(ImageUpload. C_HAS_THUMB)
        public boolean hasThumb;
        @DatabaseField(columnName = ImageUpload. C_TYPE, defaultValue = "0")
        @JsonProperty(ImageUpload. C_TYPE)
        public int imageType = ImageUpload.IMG_TYPE_CHARGE;
        @DatabaseField(columnName = ImageUpload. C_DATE)
        @JsonProperty(ImageUpload. C_DATE)
        public String imageDate;

    }
}
