/*
 * Keeps one process-wide instance, stored in onCreate and returned by getInstance, whose fields
 * carry state between screens. SubCategoryActivity writes the tapped category here, and
 * VerifyCodeSubmitionActivity sets verificationMailSent. onCreate also installs a Picasso
 * singleton whose downloader passes every image URL through VolleySingleton.rewriteUrl before
 * opening the connection.
 */
package com.renranor.renranor.helpingclass;

import android.app.Application;
import android.net.Uri;

import app.ui.model.AppSettings;
import app.ui.model.Category;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The app's Application. Holds what one screen hands the next.
 */
public class AppController extends Application {

    /**
     * Set once in onCreate; getInstance returns null if it is called before the Application has
     * been created.
     */
    private static AppController mInstance;

    /**
     * These fields live only in memory: they are lost when the process ends and start as null, 0
     * or false in a new one.
     */
    private AppSettings settings;
    private ArrayList<Category> mostParticipatedList;
    private int categoryId;
    private String parentId;
    private String slug;
    private String categoryImage;
    private int labelId;
    private int labelPosition;
    private boolean verificationMailSent;
    private String title;
    private String categoryName;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // image loads go to the same server as the requests (see VolleySingleton.rewriteUrl)
        try {
            // Picasso accepts setSingletonInstance only once per process, which is why the
            // IllegalStateException below is caught.
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    // The rewritten string is parsed back into a Uri before the base downloader
                    // opens it, so the rewrite applies to every Picasso request.
                    return super.openConnection(Uri.parse(VolleySingleton.rewriteUrl(path.toString())));
                }
            }).build());
        } catch (IllegalStateException e) {
            // already set: the process outlived an earlier Application object
        }
    }

    /**
     * synchronized guards only this read; the setters and getters below are not synchronized.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public void setSettings(AppSettings settings) {
        this.settings = settings;
    }

    public void setMostParticipatedList(ArrayList<Category> mostParticipatedList) {
        this.mostParticipatedList = mostParticipatedList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }

    public boolean isVerificationMailSent() {
        return verificationMailSent;
    }

    public void setVerificationMailSent(boolean verificationMailSent) {
        this.verificationMailSent = verificationMailSent;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
