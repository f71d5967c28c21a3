/*
 * Keeps the single app-wide list of selected images, with operations that edit and search it.
 * Lookups, contains checks and removal match beans by image path, so two beans with the same path
 * count as the same image. UploadManager reads the list by position through getCount and
 * getImageBean, so the order must hold during an upload. The selection helpers also set the
 * selected flag on each bean of the list passed in.
 */
package com.brivara.digitalprint.model;

import android.util.Log;

import com.brivara.digitalprint.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectionOperation
{
    public static final String TAG = ImageSelectionOperation.class.getSimpleName();

    private static List<ImageBean> selectedImageList = new ArrayList<ImageBean>();

    public static List<ImageBean> getSelectedImages()
    {
        Log.e(TAG, "showSelectedImages");
        return selectedImageList;
    }

    /*
     * 选图 选图方式之一，按数量选图
     */
    public static List<ImageBean> selectedNewImagesByNum(List<ImageBean> list, int num)
    {
        Log.e(TAG, "selectedNewImagesByNum" + num);
        // A num larger than the list selects everything. Otherwise the first num beans are
        // selected, so a num equal to the size has the same effect and a negative num selects
        // none.
        if (num > list.size())
        {
            list = selectedAllImages(list);
        }
        else
        {
            for (int i = 0; i < num; i++)
            {
                list.get(i).setSelected(true);
                // Checking by path first keeps the shared list free of duplicates, which
                // addImageBeanToList does not check on its own.
                if (!isContains(list.get(i)))
                {
                    addImageBeanToList(list.get(i));
                }
            }
        }
        return list;
    }

    public static List<ImageBean> selectedAllImages(List<ImageBean> list)
    {
        Log.e(TAG, "selectedAllImages" + list.size());
        for (int i = 0; i < list.size(); i++)
        {
            list.get(i).setSelected(true);
            if (!isContains(list.get(i)))
            {
                addImageBeanToList(list.get(i));
            }
        }
        return list;
    }

    /*
     * 删除图片 按路径删除取消选择
     */
    public static List<ImageBean> disSelectedAllImages(List<ImageBean> list)// 全部删除选择
    {
        Log.e(TAG, "disSelectedAllImages");
        for (int i = 0; i < list.size(); i++)
        {
            list.get(i).setSelected(false);
            removeImageBeanFromList(list.get(i));
        }
        return list;
    }

    public static void addImageBeanToList(ImageBean imageBean)// 选中一个图片添加
    {
        // isContians is always false, so the bean is appended with no duplicate check;
        // selectedNewImagesByNum and selectedAllImages call isContains before calling this.
        boolean isContians = false;
        if (!isContians)
        {
            selectedImageList.add(imageBean);
        }
    }

    public static void removeImageBeanFromList(ImageBean imageBean)// 取消图片选中删除
    {
        Log.e(TAG, "removeImageBeanFromList");
        boolean isContians = false;
        isContians = isContains(imageBean);
        if (isContians)
        {
            selectedImageList.remove(getIndexByImageBean(imageBean));
        }
    }

    public static void removeImageBeanByIndex(int index)// 按照顺序，删除一个图片
    {
        Log.e(TAG, "removeImageBeanByIndex");
        selectedImageList.remove(index);
    }

    public static void replaceImageBean(ImageBean srcBean, ImageBean newBean)// 替换两个图片bean数据
    {
        Log.e(TAG, "replaceImageBean");
        // If srcBean's path is not in the list, the index is -1 and set throws
        // IndexOutOfBoundsException.
        int index = getIndexByImageBean(srcBean);
        selectedImageList.set(index, newBean);
    }

    public static void replaceImageBeanByIndex(int index, ImageBean imageBean)// 按照位置替换
    {
        Log.e(TAG, "replaceImageBeanByIndex");
        selectedImageList.set(index, imageBean);
    }

    public static void insertImageBeanByIndex(int index, ImageBean imageBean) // 插入一个图片
    {
        Log.e(TAG, "insertImageBeanByIndex");
        selectedImageList.add(index, imageBean);

    }

    /*
     * 清除所有图片
     */
    public static void clearAllImageBean()
    {
        selectedImageList.clear();
    }

    // 查找部分
    /*
     * 根据图片路径返回图片index
     */
    public static int getIndexByImageBean(ImageBean imageBean)
    {
        int index = -1;
        for (int i = 0; i < selectedImageList.size(); i++)
        {
            String path = selectedImageList.get(i).getImagePath();
            // equals is called on the stored path, so a stored bean with a null path throws
            // NullPointerException, while a null path in the argument simply never matches.
            if (path.equals(imageBean.getImagePath()))
            {
                index = i;
                break;
            }
            // 没找到的话，index = -1哟
        }
        return index;
    }

    /*
     * 按缩略图路径查找尚未下载的图片
     */
    public static int getIndexByThumbnailPath(String thumbnailPath)
    {
        int index = -1;
        for (int i = 0; i < selectedImageList.size(); i++)
        {
            String path = selectedImageList.get(i).getImageThumbnailPath();
            boolean isdown = selectedImageList.get(i).isDownload();

            // Returns the first bean with this thumbnail path whose download has not finished, or
            // -1 when no such bean is waiting.
            if (path.equals(thumbnailPath) && !isdown)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    public static ImageBean getImageBean(int index)
    {
        return selectedImageList.get(index);// 得到想要的图片
    }

    public static int getCount()
    {
        return selectedImageList.size();
    }

    /*
     * 已经上传的图片数量
     */
    public static int getUploadCount()
    {
        int count = 0;
        for (ImageBean item : selectedImageList)
        {
            // Counts the beans whose upload result is true; UploadManager sets that flag on each
            // success.
            if (item.getUploadResult())
            {
                count++;
            }
        }
        return count;
    }

    public static boolean isContains(ImageBean imageBean)
    {
        // Uses the same path test as getIndexByImageBean, and is true exactly when that method
        // would return something other than -1.
        boolean flags = false;
        for (int i = 0; i < selectedImageList.size(); i++)
        {
            String path = selectedImageList.get(i).getImagePath();
            if (path.equals(imageBean.getImagePath()))
            {
                flags = true;
                break;
            }
        }
        return flags;
    }
}
