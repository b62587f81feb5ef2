/*
 * Supplies a GridView with one cell per image path and hands each path, together with the cell's
 * ImageView, to the ct call chain. Cells are recycled through a ViewHolder stored as the view tag.
 * The path list is kept by reference, so getCount follows whatever the caller later puts in that
 * list.
 */
package com.valderia.autophotoeraser.creation;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valderia.autophotoeraser.R;

import java.util.ArrayList;

import unnamed.ct;

public class ImageGridAdapter extends BaseAdapter {
    ArrayList<String> imagePaths = new ArrayList<>();
    private Activity activity;
    SparseBooleanArray selectedItems;
    private static LayoutInflater inflater = null;

    /**
     * Keeps the looked-up ImageView on each inflated cell so a recycled cell skips findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
    }

    public ImageGridAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray(imagePaths.size());
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path, so callers that need the path index
        // imagePaths.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to reuse, so one is inflated and tagged;
        // otherwise the tag set here is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_gallary, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.imgSaved);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ct.a(activity).a(imagePaths.get(position)).a().c().a(holder.imageView);
        System.gc();
        return convertView;
    }
}
