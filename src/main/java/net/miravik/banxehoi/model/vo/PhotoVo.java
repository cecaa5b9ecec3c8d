/*
 * Describes one entry of a photo list: a path, an upload path, a local flag and an int type, where
 * the static factories build either plain entries of type 1 or "button" entries of type 0.
 */
package net.miravik.banxehoi.model.vo;

import java.util.ArrayList;
import java.util.List;

public class PhotoVo {
    private String path;
    private String uploadPath;
    private boolean isLocal = false;
    /**
     * Defaults to 1; defaultButtonPhotoVo sets 0, the only other value used here.
     */
    private int type = 1;

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public static List<PhotoVo> defaultPhotoVos(){
        List<PhotoVo> photoVos = new ArrayList<>();
        photoVos.add(defaultButtonPhotoVo());
        return photoVos;
    }

    /**
     * Adds one button entry only while currentSize is below maxSize, so 3 and 5 give a one-item
     * list, while 5 and 5 or 6 and 5 give an empty one.
     */
    public static List<PhotoVo> defaultPhotoVos(int currentSize, int maxSize){
        List<PhotoVo> photoVos = new ArrayList<>();
        if(currentSize < maxSize){
            photoVos.add(defaultButtonPhotoVo());
        }
        return photoVos;
    }


    public static PhotoVo defaultPhotoVo(){
        return new PhotoVo();
    }

    public static PhotoVo defaultButtonPhotoVo(){
        PhotoVo photoVo = new PhotoVo();
        photoVo.setType(0);
        return photoVo;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
