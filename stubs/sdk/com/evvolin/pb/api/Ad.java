package com.evvolin.pb.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Ubix ad SDK (com.evvolin), which no registry serves: the ad material of its SSP answer (here only the images). */
public class Ad {
    public static class MaterialMeta {
        private final List<Image> images;

        MaterialMeta(List<Image> images) {
            this.images = images;
        }

        /** The material the stand-in shows: one image, drawn locally by ImageLoader. */
        public static MaterialMeta placeholder() {
            return new MaterialMeta(Collections.singletonList(new Image("placeholder:AD")));
        }

        public List<Image> getImageList() {
            return images;
        }

        public Image getImage(int index) {
            return images.get(index);
        }

        public static class Image {
            private final String url;

            Image(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
