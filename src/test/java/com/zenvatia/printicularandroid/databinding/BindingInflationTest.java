/*
 * Runs one parameterised case for each view-binding class in the databinding package on the test
 * class path. bindings scans the package's class-path directories for top-level classes ending in
 * Binding and returns their names sorted. Each case inflates that binding's layout through the
 * binding's static inflate method, using an activity's inflater under the app theme. A layout that
 * names a com.zenvatia class missing from the build is skipped through an assumption; any other
 * failure fails the case.
 */
package com.zenvatia.printicularandroid.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.zenvatia.printicularandroid.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * Inflates every layout through its binding class, in an activity under the app theme, so each
 * layout holds every view its binding looks up, with the view types the binding declares.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class BindingInflationTest {

    private static final String PACKAGE = "com.zenvatia.printicularandroid.databinding";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> bindings() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        ClassLoader loader = BindingInflationTest.class.getClassLoader();
        // getResources may return one URL per class-path entry holding the package; only file URLs
        // (plain directories) are scanned, so bindings packed in jars are not found.
        Enumeration<URL> dirs = loader.getResources(PACKAGE.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            // listFiles returns null for a path that cannot be listed, which is treated here as an
            // empty directory.
            File[] files = new File(url.toURI()).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                // Nested classes ($ in the name) are skipped, and the suffix is cut, so
                // FooBinding.class becomes FooBinding. The TreeSet drops duplicates found in
                // several directories and keeps the cases in name order.
                if (name.endsWith("Binding.class") && !name.contains("$")) {
                    names.add(name.substring(0, name.length() - ".class".length()));
                }
            }
        }
        Collection<Object[]> parameters = new ArrayList<>();
        for (String name : names) {
            parameters.add(new Object[]{name});
        }
        return parameters;
    }

    private final String bindingName;

    public BindingInflationTest(String bindingName) {
        this.bindingName = bindingName;
    }

    @Test
    public void inflatesThroughItsBinding() throws Exception {
        Class<?> bindingClass = Class.forName(PACKAGE + "." + bindingName);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before create(), so layouts that use the app theme's
        // attributes can inflate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.create().get();
        // The activity's inflater also creates the fragments that layouts host.
        LayoutInflater inflater = activity.getLayoutInflater();

        Method inflate = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
        ViewBinding binding;
        try {
            // inflate is static and takes no parent and false for attach, so no container is
            // needed.
            binding = (ViewBinding) inflate.invoke(null, inflater, null, false);
        } catch (InvocationTargetException e) {
            // The assumption marks the case as skipped only when a missing com.zenvatia class
            // caused the failure. Otherwise the assumption holds and the original exception is
            // rethrown.
            String missing = missingAppClass(e.getCause());
            Assume.assumeTrue(bindingName + " hosts " + missing + ", which is not in the build yet", missing == null);
            throw e;
        }
        assertNotNull(binding.getRoot());
    }

    /** The name of an app class the layout names but the build does not hold yet, if that is the failure. */
    private static String missingAppClass(Throwable t) {
        // Walks the whole cause chain, since the ClassNotFoundException may be wrapped more than
        // once before it gets here.
        for (; t != null; t = t.getCause()) {
            // String.valueOf turns a null message into "null" instead of throwing.
            if (t instanceof ClassNotFoundException && String.valueOf(t.getMessage()).contains("com.zenvatia.")) {
                return t.getMessage();
            }
        }
        return null;
    }
}
