/*
 * A process-wide singleton that maps integer ad types to adapter classes and to adapter instances.
 * On first construction it reads the config values matched by the key word "AdChannel_" and treats
 * each as a module manager class name. It creates each manager by reflection and asks it for a
 * sparse array of adapter classes. It then creates each adapter and calls load(this), which passes
 * in the registry that registerClass and registerAdapter fill. Lookups afterwards only read the
 * two sparse arrays, so everything visible through them comes from that startup pass or from later
 * explicit register calls.
 */
package com.seldeno.sdk.core.managers;

import android.content.Context;
import android.util.SparseArray;

import com.seldeno.sdk.core.YeahakAdAdapter;
import com.seldeno.sdk.core.pi.IYeahkaModuleManager;
import com.seldeno.sdk.core.ykutil.YKAggUtil;
import com.seldeno.sdk.core.ykutil.YeahkaLogUtil;

import java.lang.ref.SoftReference;

//继承对象 -- 适配器类工厂
public class YeahkaChannelRegistryManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * registry.
     */
    private static volatile YeahkaChannelRegistryManager mInstance;

    /**
     * Ad type to adapter class, filled only through registerClass.
     */
    private SparseArray<Class<? extends YeahakAdAdapter>> adapterClassSparseArray;
    /**
     * Ad type to a ready adapter instance, filled only through registerAdapter.
     */
    private SparseArray<YeahakAdAdapter> adapterSparseArray;

    /**
     * Held softly and read once by loadAdapters during construction; nothing reads it afterwards.
     */
    private SoftReference<Context> contextSoftReference;

    private YeahkaChannelRegistryManager(Context context) {
        // Both arrays must exist before loadAdapters runs, because each adapter's load(this) call
        // happens inside the constructor and may register into them.
        adapterClassSparseArray = new SparseArray<>();
        adapterSparseArray = new SparseArray<>();
        contextSoftReference = new SoftReference<>(context);
        loadAdapters();
    }

    /**
     * Double-checked locking on a volatile field, so no other thread observes the reference
     * before construction finishes.
     */
    public static YeahkaChannelRegistryManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (YeahkaChannelRegistryManager.class) {
                if (null == mInstance) {
                    mInstance = new YeahkaChannelRegistryManager(context);
                }
            }
        }
        // The context only matters on the very first call; later calls return the existing
        // registry and ignore their argument.
        return mInstance;
    }

    private void loadAdapters() {
        Context context = contextSoftReference.get();
        // If the soft reference is already cleared, nothing is loaded and the registry stays empty
        // for the life of the process.
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        for (String manager : YKAggUtil.getConfigValueByKeyWords(applicationContext, "AdChannel_")) {
            SparseArray<Class<? extends YeahakAdAdapter>> array = loadModuleManager(manager);
            // Only the values are used; the keys of each manager's array are ignored, and the
            // adapter's own load call decides which ad type it registers under.
            for (int i = 0; i < array.size(); i++) {
                Class<?> cls = array.valueAt(i);
                loadWithClass(cls);
            }
        }
    }

    public void registerClass(Integer adtype, Class<? extends YeahakAdAdapter> className) {
        // A second registration for the same ad type replaces the first. A null adtype fails while
        // unboxing to int.
        adapterClassSparseArray.put(adtype, className);
    }

    public void registerAdapter(Integer adtype, YeahakAdAdapter adapter) {
        adapterSparseArray.put(adtype, adapter);
    }

    public Class<? extends YeahakAdAdapter> adapterClassForAdType(Integer adtype) {
        // Returns null when nothing is registered for the type.
        return adapterClassSparseArray.get(adtype);
    }

    public YeahakAdAdapter adapterForAdType(Integer adtype) {
        return adapterSparseArray.get(adtype);
    }

    private void loadWithName(String className) {
        Class<?> cls = null;
        YeahakAdAdapter instance;
        try {
            // Exceptions from these reflection steps are printed and the class is skipped. Any
            // other exception, including a failed cast, propagates.
            cls = Class.forName(className);
            instance = (YeahakAdAdapter) cls.newInstance();
            instance.load(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void loadWithClass(Class clazz) {
        YeahakAdAdapter instance;
        try {
            // Only the two reflection exceptions are caught and logged, so one failing adapter is
            // skipped without stopping the rest of the loop.
            instance = (YeahakAdAdapter) clazz.newInstance();
            instance.load(this);
        } catch (IllegalAccessException e) {
            YeahkaLogUtil.e("loadWithClass :  " + e.getMessage() + "\t" +  clazz.getCanonicalName());
        } catch (InstantiationException e) {
            YeahkaLogUtil.e("loadWithClass :  " + e.getMessage() + "\t" +  clazz.getCanonicalName());
        }
    }

    private SparseArray<Class<? extends YeahakAdAdapter>> loadModuleManager(String managerName) {
        Class<?> moduleManager;
        IYeahkaModuleManager instance;
        // On any caught failure this empty array is returned, and the caller's loop over it does
        // nothing.
        SparseArray<Class<? extends YeahakAdAdapter>> classNameList = new SparseArray<>();
        try {
            moduleManager = Class.forName(managerName);
            instance = (IYeahkaModuleManager) moduleManager.newInstance();
            classNameList = instance.getClassName();
        } catch (ClassNotFoundException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + "\t" +  managerName);
        } catch (IllegalAccessException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + "\t" +  managerName);
        } catch (InstantiationException e) {
            YeahkaLogUtil.e("loadModuleManager :  " + e.getMessage() + "\t" +  managerName);
        }
        return classNameList;
    }
}
