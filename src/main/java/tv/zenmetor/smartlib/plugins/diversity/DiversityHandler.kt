/*
 * At construction, checks by reflection that the tv.zenmetor.diversity.Diversity class can be
 * loaded and logs its version. It then exposes init and release to JavaScript through a JS object
 * built on the engine's JS context. The context is captured in the init block, so construction
 * must succeed before createJSObject can be called.
 */
package tv.zenmetor.smartlib.plugins.diversity

import android.content.Context

import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JavaMethod

import java.lang.reflect.InvocationTargetException

import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager

/**
 * The constructor needs tv.zenmetor.diversity.Diversity on the classpath with a public
 * getVersion. If either is missing, construction throws one of the declared exceptions.
 */
class DiversityHandler @Throws(
    ClassNotFoundException::class,
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(mApplicationContext: Context, coreEngine : CoreEngine) {

    @JvmField
    val jsContext: JSContext

    companion object {
        private const val TAG = "BpkDiversityHandler"
    }

    init {
        coreEngine.getCoreSingleton()
        jsContext = coreEngine.jsContext
        LoggerManager.getInstance().printInfoLogs(TAG, "Init Diversity...")
        // The class is looked up by name at run time. getVersion is invoked with a null receiver,
        // so it must be a static method.
        val clazz = Class.forName("tv.zenmetor.diversity.Diversity")
        val getVersionMethod = clazz.getMethod("getVersion")
        val version = getVersionMethod.invoke(null);
        LoggerManager.getInstance().printInfoLogs(
            TAG, "Version: $version")
    }

    /**
     * Each call builds a new JS object whose init and release properties call the methods below on
     * this handler. If a reflection lookup fails, the stack trace is printed and the object is
     * returned holding only the properties set before the failure.
     */
    fun createJSObject(): JSObject {
        val diversityJsObject = jsContext.createJSObject()
        try {
            diversityJsObject.setProperty(
                "init", jsContext.createJSFunction(
                    this, JavaMethod.create(
                        Void::class.java,
                        DiversityHandler::class.java.getMethod("init")
                    )
                )
            )
            diversityJsObject.setProperty(
                "release", jsContext.createJSFunction(
                    this, JavaMethod.create(
                        Void::class.java,
                        DiversityHandler::class.java.getMethod("release")
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return diversityJsObject
    }

    fun init() {

    }

    fun release() {

    }
}
