/*
 * Builds a per-engine catalogue of speech resources from a JSON config: native libraries per ABI,
 * a common base package, and speakers split into online, downloadable and bundled offline voices.
 * The constructor parses the config synchronously. It prefers a stored copy in the resource
 * directory over the packaged asset of the same name. It then starts a background request whose
 * accepted response only overwrites that stored copy, so new data takes effect the next time a
 * collector is built. Subclasses see each offline voice through registerOfflineVoice during
 * parsing, and collect() later packages the parsed pieces for the device ABI.
 */
package com.ixlefen.tts.basic.resouce.collector

import android.content.Context
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.entity.Genders
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import com.ixlefen.tts.basic.entity.OnlineVoiceType
import com.ixlefen.tts.basic.platform.ExtInfo
import com.ixlefen.tts.basic.request.DefaultHttpClient
import com.ixlefen.tts.basic.resouce.ResourceBundle
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.ResDirUtil
import resinfo.BaseResourceInfo
import resinfo.SoResourceInfo
import logging.FileLogger
import app.reporter.log.Logger2
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

abstract class AbsResourceCollector : BuiltInResourceCollector {


    /**
     * Because there is no primary constructor, the property initializers below (the three voice
     * lists and the null resources) run before this body, so loadConfig can safely append to them.
     */
    constructor(
        context: Context,
        extType: ExtInfo,
        appId: String,
        areaId: String,
        resDir: String,
        jsonName: String,
        serverUrl: String
    ) {
        this.extType = extType
        this.appId = appId
        this.areaId = areaId
        this.resDir = resDir
        this.jsonName = jsonName
        this.serverUrl = serverUrl
        // Any exception from parsing, such as malformed JSON, is swallowed. Whatever was added
        // before the failure stays, and the rest stays null or empty.
        try {
            loadConfig(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This runs on the IO dispatcher after local parsing and never touches the in-memory
        // lists; its only effect is through saveConfig on disk.
        YwTtsScope.getScope().launch(CoroutineDispatchers.io) {
            try {
                requestConfig(context)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.e(TAG, "request config file failed requestConfig ${extType.getName()}")
            }
        }
    }

    /**
     * The name, platform and version of this value tag every resource and log line, and they
     * select which server config is accepted.
     */
    private val extType: ExtInfo
    val appId: String
    val areaId: String

    private val resDir: String
    private val jsonName: String
    private val serverUrl: String

    /**
     * These stay null when the config has no matching "common" or "so" section; collect() then
     * adds nothing for them.
     */
    private var baseResource: BaseResourceInfo? = null
    private var armV8Resource: SoResourceInfo? = null
    private var armV7Resource: SoResourceInfo? = null

    val onlineVoices = ArrayList<OnlineVoiceType>()
    val downloadVoices = ArrayList<OfflineVoiceType>()
    val offlineVoices = ArrayList<OfflineVoiceType>()


    /**
     * registerOfflineVoice is called from here, and this runs inside the base constructor, so
     * subclass property initializers have not executed yet when it is invoked.
     */
    private fun loadConfig(context: Context) {
        // A file in the resource directory, written earlier by saveConfig, takes priority over the
        // bundled asset.
        val configFile = File(ResDirUtil.getDir(context, resDir), jsonName)
        val inputStream: InputStream? =
            try {
                if (configFile.exists()) {
                    FileInputStream(configFile)
                } else context.assets.open(jsonName)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.e(TAG, "find local config file failed ${e.localizedMessage} ${extType.getName()}")
                null
            }
        val time = System.currentTimeMillis()
        // When neither source can be opened, the collector keeps its empty lists and null
        // resources.
        if (inputStream == null) {
            return
        }
        // The use block closes the stream whether or not reading succeeds.
        val jsonStr = inputStream.use {
            it.readBytes().toString(Charsets.UTF_8)
        }

        val json = JSONObject(jsonStr)
        json.optJSONObject("so")?.run {
            optJSONObject("arm64_v8a")?.run {
                val fileNames = ArrayList<String>()
                optJSONArray("fileNames")?.let { array ->
                    for (i in 0 until array.length()) {
                        val fileName = array.optString(i)
                        // Each name is placed under its ABI folder, for example "a.so" becomes
                        // "arm64-v8a/a.so".
                        fileNames.add("${"arm64-v8a"}/$fileName")
                    }
                }
                // Missing keys fall back to org.json defaults: size 0 and empty md5 and url.
                armV8Resource = SoResourceInfo(
                    "so",
                    ResDirUtil.getDir(context, resDir),
                    extType.getName(),
                    "arm64-v8a",
                    this.optLong("size"),
                    this.optString("md5"),
                    fileNames,
                    this.optString("url")
                )
            }
            optJSONObject("armeabi_v7a")?.run {
                val fileNames = ArrayList<String>()
                optJSONArray("fileNames")?.let { array ->
                    for (i in 0 until array.length()) {
                        val fileName = array.optString(i)
                        // The same layout as the arm64 block, with folder "armeabi-v7a".
                        fileNames.add("${"armeabi-v7a"}/$fileName")
                    }
                }
                armV7Resource = SoResourceInfo(
                    "so",
                    ResDirUtil.getDir(context, resDir),
                    extType.getName(),
                    "armeabi-v7a",
                    this.optLong("size"),
                    this.optString("md5"),
                    fileNames,
                    this.optString("url")
                )
            }
        }

        json.optJSONObject("common")?.run {
            val fileNames = ArrayList<String>()
            // With no dirName, optString gives "", so paths become "/a" and the id becomes
            // "common_".
            val dirName = optString("dirName")
            optJSONArray("fileNames")?.let { array ->
                for (i in 0 until array.length()) {
                    val fileName = array.optString(i)
                    fileNames.add("$dirName/$fileName")
                }
            }
            // The id swaps slashes for underscores, so dirName "x/y" yields "common_x_y".
            baseResource = BaseResourceInfo(
                "基础包",
                ResDirUtil.getDir(context, resDir),
                extType.getName(),
                "common_${dirName.replace("/", "_")}",
                optLong("size"),
                optString("md5"),
                fileNames,
                optString("url")
            )
        }
        json.optJSONArray("speakers")?.let { speakers ->

            for (i in 0 until speakers.length()) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // list.
                val it = speakers.optJSONObject(i) ?: continue
                val type = it.optInt("type")
                val identifier = it.optString("identifier")
                val name = it.optString("name")
                // A missing speed or volume is NaN from optDouble and is carried into the voice as
                // a NaN float.
                val speed = it.optDouble("speed").toFloat()
                val volume = it.optDouble("volume").toFloat()
                val charDuration = it.optInt("charDuration")
                val online = it.optBoolean("online")
                val gender = it.optInt("gender")
                val desc = it.optString("desc")
                // Online voices need no files, so they are only listed and never registered or
                // downloaded.
                if (online) {

                    onlineVoices.add(
                        OnlineVoiceType(
                            type,
                            identifier,
                            name,
                            desc,
                            charDuration,
                            speed,
                            volume,
                            extType.getName(),
                            Genders.get(gender),
                            true
                        )
                    )
                } else {
                    val voiceType = OfflineVoiceType(
                        type,
                        identifier,
                        name,
                        desc,
                        charDuration,
                        speed,
                        volume,
                        extType.getName(),
                        Genders.get(gender),
                        ResDirUtil.getDir(context, resDir),
                        it.optString("fileName"),
                        it.optLong("size"),
                        it.optString("md5"),
                        it.optString("url")
                    )
                    // Every offline voice is registered, whether it is bundled or must be
                    // downloaded.
                    registerOfflineVoice(voiceType.getConfigInfo(), voiceType)
                    // needDownload defaults to false, so voices without the flag count as already
                    // present.
                    if (it.optBoolean("needDownload")) {
                        downloadVoices.add(voiceType)
                    } else {
                        offlineVoices.add(voiceType)
                    }
                }
            }
        }
        Logger2.d(
            TAG,
            "cost=${System.currentTimeMillis() - time} | json: ${jsonStr.length} ${extType.getName()}"
        )
    }

    private fun requestConfig(context: Context) {
        val resDir = ResDirUtil.getDir(context, resDir)
        val configPath = File(resDir, jsonName)
        // The request identifies only the provider platform and source version. The app and area
        // ids are checked on the response instead.
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
        }
        val body = JSONObject().apply {
            put("provider", extType.getPlatform())
            put("sourceVersion", extType.getVersion())
        }.toString()
        DefaultHttpClient().post(
            serverUrl,
            headers,
            body,
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                    e.printStackTrace()
                    Logger2.e(TAG, "request config file failed onFailure ${extType.getName()}")
                }

                override fun onResponse(call: Call, response: Response) {

                    Logger2.d(TAG, "request config file success ${extType.getName()}")
                    // An empty response body ends the callback without logging an error.
                    val content = response.body()?.string() ?: return
                    try {
                        val obj = JSONObject(content)
                        // A response without "code" defaults to 0 and is treated as success.
                        val code = obj.optInt("code", 0)
                        if (code != 0) {
                            Logger2.e(TAG, "request config file failed onResponse code=$code ${extType.getName()}")
                            return
                        }
                        val dataJson = obj.optJSONObject("data")
                        if (dataJson == null) {
                            Logger2.e(TAG, "request config file failed onResponse dataJson is null ${extType.getName()}")
                            return
                        }
                        val platform = dataJson.optInt("platform", 0)
                        val appId = dataJson.optString("appId", "")
                        val areaId = dataJson.optString("areaId", "")
                        val version = dataJson.optString("version", "")
                        // Only a config matching this platform, version, app and area replaces the local one
                        if (platform == extType.getPlatform() && version == extType.getVersion()
                            && this@AbsResourceCollector.appId == appId && this@AbsResourceCollector.areaId == areaId
                        ) {
                            saveConfig(dataJson, resDir, configPath)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Logger2.printException(TAG, e)
                        Logger2.e(
                            TAG,
                            "req error : " +
                                    "\nexception: ${e.localizedMessage} " +
                                    "\nurl: ${response.request().url()} " +
                                    "\nheader: ${headers.toString()} " +
                                    "\nbody: $body " +
                                    "\ncontent:\n $content " +
                                    "\n ${extType.getName()}"
                        )
                    }
                }

            }
        )
    }

    /**
     * The new content goes to a temporary file first, and the old config is deleted only after
     * that write succeeds.
     */
    private fun saveConfig(jsonObj: JSONObject, resDir: String, configPath: File) {
        val content = jsonObj.toString()
        val file = File(resDir, "temp_config.json")
        if (file.exists()) {
            FileLogger.log(file, TAG, "del")
            file.delete()
        }
        // Directory creation is repeated here because the request can arrive before anything else
        // has created the resource directory.
        file.parentFile!!.mkdirs()
        file.createNewFile()
        FileLogger.log(file, TAG, "create")

        file.writeText(content)
        // A missing old config counts as deleted, so a first download still gets renamed into
        // place.
        val del = if (configPath.exists()) {
            FileLogger.log(configPath, TAG, "del")
            configPath.delete()
        } else {
            true
        }
        // If the old file cannot be deleted, the rename is skipped and the temporary file is left
        // beside it. The result of renameTo is not checked.
        if (del) {
            // Only the last 40 characters of the target name are logged.
            FileLogger.logWithDetail(file, TAG, "rename", configPath.name.takeLast(40))
            file.renameTo(configPath)
        }
    }


    /**
     * The result always holds exactly one bundle for this engine. Its lists may be empty when the
     * config lacked those sections.
     */
    override fun collect(): List<ResourceBundle> {
        val result = arrayListOf<ResourceBundle>()
        val baseResources = arrayListOf<BaseResourceInfo>()
        baseResource?.let {
            baseResources.add(it)
        }
        val onlineResource = ArrayList<OfflineVoiceType>()
        // Only voices marked needDownload go into the bundle; bundled offline voices and online
        // voices are left out.
        onlineResource.addAll(downloadVoices)
        val soResources = ArrayList<SoResourceInfo>()
        // Only the library set matching the device ABI is included, so a 64-bit device never gets
        // the armeabi-v7a entry.
        if (DeviceUtil.is64BitAbi()) {
            Logger2.d(TAG, "collect V8A ${extType.getName()}")
            armV8Resource?.let {
                soResources.add(it)
            }
        } else {
            Logger2.d(TAG, "collect V7A ${extType.getName()}")
            armV7Resource?.let {
                soResources.add(it)
            }
        }
        result.add(
            ResourceBundle(
                extType.getName(),
                baseResources, soResources, onlineResource
            )
        )
        return result
    }

    /**
     * Receives each offline voice with its getConfigInfo() map, in config order, while the
     * constructor is still running.
     */
    abstract fun registerOfflineVoice(
        configInfo: Map<String, String>,
        offlineVoiceType: OfflineVoiceType
    )

    fun getBaseResource(): BaseResourceInfo? = baseResource

    companion object {
        private const val TAG = "ResourceCollector"
    }
}
