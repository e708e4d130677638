/*
 * Holds three strings, patch_id, tinker_id and url, with plain getters and setters. The fields are
 * package-private, so classes in the same package can also read and set them directly.
 */
package com.lormevio.accounting.net.data;

public class TinkerResData {

    String patch_id;
    String tinker_id;
    String url;

    /**
     * Labels the output Result{...} rather than using the class name.
     */
    @Override
    public String toString() {
        return "Result{" +
                "patch_id='" + patch_id + '\'' +
                ", tinker_id='" + tinker_id + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getPatch_id() {
        return patch_id;
    }

    public void setPatch_id(String patch_id) {
        this.patch_id = patch_id;
    }

    public String getTinker_id() {
        return tinker_id;
    }

    public void setTinker_id(String tinker_id) {
        this.tinker_id = tinker_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
