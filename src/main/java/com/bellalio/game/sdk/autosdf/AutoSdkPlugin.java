/*
 * Reads the plugin config from an asset XML file and creates the named platform objects by
 * reflection. init must run first, because it parses the file into a cached config, and both
 * getters return null while that cache is empty. getAutoPlatformApplication builds its class with
 * the no-argument constructor. getAutoPlatformSdk tries the same and otherwise passes the given
 * application object to a constructor that takes one. Each failure is logged and returned as null
 * rather than thrown.
 */
package com.bellalio.game.sdk.autosdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformApplication;
import com.bellalio.game.sdk.platform.IPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AutoSdkPlugin {

	private static AutoSdkPlugin mInstance = null;
	private AutoSdfPluginConfig mAutoSdfPluginConfig;

	/**
	 * 单例模式
	 */
	public static AutoSdkPlugin getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer check from each creating an instance.
		if (mInstance == null) {
			synchronized (AutoSdkPlugin.class) {
				if (mInstance == null) {
					mInstance = new AutoSdkPlugin();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 初始化必要资源
	 * @param context
	 */
	public void init(Context context) {
		// Parses only once; if parsing failed the cache stays null, so a later init call tries
		// again.
		if(null == mAutoSdfPluginConfig) {
			mAutoSdfPluginConfig = readConfig2Obj(context);
		}
	}

    /**
     * 根据输入流 构造 6l_sdk_plugin_config.xml的对象
     * @param context
     *            : 上下文对象
     */
    private AutoSdfPluginConfig readConfig2Obj(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("6l_sdk_plugin_config.xml");
            // 解析xml字节流
            AutoSdfPluginConfig autoSdfPluginConfig = new AutoSdfPluginConfig();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时忽略
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(is);
            Element rootElement = doc.getDocumentElement();
            NodeList nodeList = rootElement.getChildNodes();
            // Only direct children of the root are read, matched by tag name, so whitespace text
            // nodes and other tags are skipped. For <pluginImplName>a.b.C</pluginImplName> the
            // first child is the text node, and a.b.C is stored. An empty element has no first
            // child, so it throws and the whole read returns null.
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node curNode = nodeList.item(i);
                String curNodeName = curNode.getNodeName();
                if("pluginImplName".equals(curNodeName)) {
                	autoSdfPluginConfig.setPluginImplName(curNode.getFirstChild().getNodeValue());
                } else if("pluginApplicationImplName".equals(curNodeName)) {
                	autoSdfPluginConfig.setPluginApplicationImplName(curNode.getFirstChild().getNodeValue());
                }
            }
			Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdfPluginConfig = " + autoSdfPluginConfig);
            return autoSdfPluginConfig;
        } catch (Exception e) {
            Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > readConfig2Obj() e = " + e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		// Reached only after an exception, which leaves the config cache empty.
		return null;
    }

	public IPlatformApplication getAutoPlatformApplication() {
		if(null == mAutoSdfPluginConfig) {
			return null;
		}

		String pluginApplicationImplName = mAutoSdfPluginConfig.getPluginApplicationImplName();
		Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformApplication() > pluginApplicationImplName = " + pluginApplicationImplName);
		if(!TextUtils.isEmpty(pluginApplicationImplName)) {
			try {
				Class<?> platformApplication = Class.forName(pluginApplicationImplName);
				Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformApplication() > platformApplication(Class) = " + platformApplication);
				if(null == platformApplication) {
					return null;
				}
				// If the class is not an IPlatformApplication, the cast throws ClassCastException,
				// which the catch below turns into null.
				return (IPlatformApplication) platformApplication.newInstance();
			} catch(Exception e) {
				Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformApplication() > e = " + e.toString());
			}
		}

		return null;
	}

	public IPlatformSdk getAutoPlatformSdk(IPlatformApplication platformApplication) {
		if(null == mAutoSdfPluginConfig) {
			return null;
		}

		String pluginImplName = mAutoSdfPluginConfig.getPluginImplName();
		Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName + " _ platformApplication = " + platformApplication);
		if(!TextUtils.isEmpty(pluginImplName)) {
			try {
				Class<?> platformSdkImpl = Class.forName(pluginImplName);
				Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
				if(null == platformSdkImpl) {
					return null;
				}

				IPlatformSdk retPlatformSdk = null;
				// Class.newInstance raises InstantiationException when the class has no
				// no-argument constructor. The fallback then looks up a public constructor whose
				// single parameter is exactly IPlatformApplication and passes it the given
				// application, which may be null.
				try {
					retPlatformSdk = (IPlatformSdk) platformSdkImpl.newInstance();
				} catch (InstantiationException e) {
					//需要实例IPlatformApplication对象
					Class<?>[] parameterTypes = new Class<?>[]{IPlatformApplication.class};
					retPlatformSdk = (IPlatformSdk) platformSdkImpl.getConstructor(parameterTypes).newInstance(platformApplication);
				}

				// An exception from the fallback constructor is caught by the outer handler, so
				// the caller gets null.
				return retPlatformSdk;
			} catch(Exception e) {
				Log.i(SdkManager.BellaLioTag, "AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
			}
		}

		return null;
	}

}
