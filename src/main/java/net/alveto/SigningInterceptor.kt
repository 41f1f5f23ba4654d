/*
 * An OkHttp interceptor that rewrites requests to URLs accepted by UrlChecker into a signed POST
 * form, and passes other requests through unchanged. It collects the original form fields,
 * serializes them to JSON, encrypts the zero-padded bytes with a configured Cipher, and
 * Base64-encodes the result. It then builds a new parameter map from a fixed entry, the encrypted
 * string and optional configured pairs. An MD5-based signature computed over the sorted keys plus
 * AppConfig.defaultKey is appended, and the new form replaces the request body.
 */
package net.alveto

import android.util.Base64
import com.norrivex.miner.base.ad.AdLogUtils as BuilderAppender
import app.crypto.AppConfig
import app.crypto.DecryptHelper
import app.crypto.ParamFormatter
import app.crypto.PassThroughHelper
import json.JsonUtils
import app.log.Logger
import app.strings.XorStrings
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import url.UrlChecker

/**
 * 拦截器：对符合条件的请求，将原表单字段加密并签名后重新以 POST 发送。
 */
class SigningInterceptor : Interceptor {

    @JvmField
    val tag = XorStrings.decrypt("")

    fun isSignable(request: Request?): Boolean =
        request != null && request.url != null && UrlChecker.isKnownUrl(request.url.toString())

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!isSignable(request)) {
            return chain.proceed(request)
        }

        // ── 1. 将所有原始表单字段收集为 Map ──
        val originalBody = chain.request().body
        // A body that is missing or not a FormBody yields an empty map, yet the request is still
        // rewritten with the signed form.
        val formBody = originalBody as? FormBody
        val original = HashMap<String, String>()
        if (formBody != null) {
            for (i in 0 until formBody.size) {
                // If a field name repeats, the later value overwrites the earlier one.
                original[formBody.name(i)] = formBody.value(i)
            }
        }
        val chainUrl = request.url
        Logger.info(tag, XorStrings.decrypt(""), chainUrl)

        // ── 2. 将所有字段序列化后加密，得到单一加密字符串 ──
        val json = JsonUtils.toJson(original)
        // An encryption failure yields null and empty JSON yields an empty string; both end up as
        // an empty form value.
        val encipheredString: String? = if (!json.isNullOrEmpty()) {
            val key = DecryptHelper.aesKey
            try {
                val cipher = Cipher.getInstance(XorStrings.decrypt(""))
                val blockSize = cipher.blockSize
                val bytes = json.toByteArray(Charsets.UTF_8)
                val length = bytes.size
                // 按块大小补零对齐
                val padded = ByteArray(if (length % blockSize != 0) length + (blockSize - length % blockSize) else length)
                System.arraycopy(bytes, 0, padded, 0, bytes.size)
                val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), XorStrings.decrypt(""))
                // The IV is built from the key bytes, so their length must suit the cipher or init
                // throws and the catch returns null.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(key.toByteArray(Charsets.UTF_8)))
                Base64.encodeToString(cipher.doFinal(padded), Base64.DEFAULT)
            } catch (e: Exception) {
                Logger.error(
                    AppConfig.TAG,
                    BuilderAppender.append("", StringBuilder(), json)
                        .append(XorStrings.decrypt("")).append(e.message).toString()
                )
                null
            }
        } else {
            ""
        }

        // ── 3. 构建最终 Map：包含固定参数与加密字符串 ──
        val signed = HashMap<String, String?>()

        // 固定签名参数
        signed[XorStrings.decrypt("")] =
            PassThroughHelper.passThrough(XorStrings.decrypt(""))
        signed[XorStrings.decrypt("")] = encipheredString

        // ── 4. 动态参数（键值对列表），不为空时一并加入签名 ──
        val param = XorStrings.decrypt("")
        // The configured string is split into entries, and each entry is split into a key and a
        // value. Every entry must contain the inner separator, since temp[1] is read directly.
        if (param.isNotEmpty()) {
            Logger.info(tag, XorStrings.decrypt(""), param)
            val keys = param.split(XorStrings.decrypt(""))
            for (key in keys) {
                val temp = key.split(XorStrings.decrypt(""))
                signed[temp[0]] = temp[1]
            }
        }

        // ── 5. 对最终 Map 中所有参数计算签名，并写入表单 ──
        val builder = FormBody.Builder()
        for ((key, value) in signed) {
            // A null value, such as a failed encryption, is sent as an empty field.
            builder.add(key, value ?: "")
        }

        // Sorting the keys makes the signature independent of HashMap iteration order. Each key is
        // formatted by ParamFormatter(signed) before joining, and the default key is appended
        // before hashing.
        val signature = AppConfig.md5Key(
            signed.keys.sorted().joinToString(XorStrings.decrypt(""), transform = ParamFormatter(signed)) + AppConfig.defaultKey
        )

        builder.add(XorStrings.decrypt(""), signature)

        Logger.info(
            tag,
            XorStrings.decrypt(""),
            PassThroughHelper.passThrough(XorStrings.decrypt("")),
            signed,
            signature
        )

        // newBuilder keeps the URL and headers, and post swaps both the method and the body for
        // the signed form.
        val signedRequest = request.newBuilder().post(builder.build()).build()
        return chain.proceed(signedRequest)
    }
}
