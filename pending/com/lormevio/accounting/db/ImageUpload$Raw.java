package com.lormevio.accounting.db;

import com.lormevio.accounting.db.ormlite.JZDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jsoniter.annotation.JsonProperty;

/**
 * 图片上传表的原始列映射
 */
@DatabaseTable(tableName = "bk_image_upload", daoClass = JZDao.class)
public final class ImageUpload$Raw {
    /**
     * Same table and constraints as ImageUpload but with public fields and JSON names; the
     * constraints, defaults and initial values must stay in step with ImageUpload.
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
