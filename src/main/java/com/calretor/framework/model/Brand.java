/*
 * A serializable record of one brand entry: id, level, name, category, one hint and its image. One
 * constructor takes a drawable resource id and the other a drawable name, which getDrawable
 * resolves at runtime. Completion can come from an in-memory flag or from default
 * SharedPreferences, keyed by brandPosition.
 */
package com.calretor.framework.model;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Serializable;

public class Brand implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    /**
     * Transient fields are skipped by Java serialization, so after a Brand is read back, drawable,
     * complete and brandPosition are 0 or false.
     */
    private transient int drawable;
    public String name;
    public String category;
    public String hint1;
    public String drawName;
    public int level = 1;
    private transient boolean complete = false;
    private transient int brandPosition;

    public Brand(int id, int level, int drawable, String name, String category, String hint1) {
        this.id = id;
        this.drawable = drawable;
        this.name = name;
        this.level = level;
        this.category = category;
        this.hint1 = hint1;
    }

    public Brand(int id, int level, String drawName, String name, String category, String hint1) {
        this.id = id;
        this.drawName = drawName;
        this.name = name;
        this.level = level;
        this.category = category;
        this.hint1 = hint1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrandPosition() {
        return brandPosition;
    }

    public String getCategory() {
        return category;
    }

    public String getDrawName() {
        return drawName;
    }

    /**
     * Looks drawName up as a drawable in this app's package and does not read the drawable field.
     * getIdentifier returns 0 when no drawable has that name.
     */
    public int getDrawable(Context ctx){
        int drawableResourceId = ctx.getResources().getIdentifier(this.drawName, "drawable", ctx.getPackageName());
        return drawableResourceId;
    }

    public String getHint1() {
        return hint1;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns only the in-memory flag set by setComplete, and does not read preferences.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Reads the int stored under "perfectGuessBrand" plus brandPosition, default 0, so position 5
     * reads "perfectGuessBrand5". Any value above 0 counts as complete. Set brandPosition first,
     * or the key for position 0 is read.
     */
    public boolean isComplete(Context ctx) {
        int stars = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("perfectGuessBrand"+this.brandPosition,0);
        if (stars > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setBrandPosition(int brandPosition) {
        this.brandPosition = brandPosition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
