/*
 * Keeps one CustomTabSession per resolved browser package in a map and hands them out by key.
 * getOrCreateSession resolves a package from the session options, then reuses or creates and
 * stores that package's session. The other methods read entries, bind or unbind every stored
 * session, or unbind and drop a single one.
 */
package browser.sessions

import android.content.Context
import com.ixsavel.android.customtabs.launcher.resolvePackage
import options.SessionOptions

/**
 * パッケージ名をキーにしたセッションのキャッシュ
 */
class SessionCache(
    // パッケージ名をキーにして CustomTabSession をキャッシュ
    private val cachedSessions: MutableMap<String, CustomTabSession>
) : SessionProvider {

    /**
     * A LinkedHashMap keeps insertion order, so rebindSessions visits sessions in the order they
     * were first cached.
     */
    constructor() : this(LinkedHashMap())

    /**
     * A null argument yields null; otherwise the value is the session property of the entry stored
     * under that key, or null when no entry exists.
     */
    override fun getSession(url: String?) = if (url == null) {
        null
    } else {
        cachedSessions[url]?.session
    }

    /**
     * セッションを取得、またはキャッシュにない場合は生成します。
     *
     * @param context コンテキスト
     * @param options セッションオプション
     * @return セッション
     */
    fun getOrCreateSession(context: Context, options: SessionOptions): CustomTabSession? {
        // Chrome Custom Tabs をサポートするパッケージを解決
        val targetPackage = options.isFallbackDisabled
            .takeIf { it == true }
            ?.let { false }
            ?: true
        // When isFallbackDisabled is true, false is passed here; when it is false or null, true is
        // passed. If no package resolves, null is returned and nothing is cached.
        val packageName = resolvePackage(
            context,
            targetPackage,
            options.preferredPackage(context)
        )
            ?: return null

        // A newly created session is stored but not bound here; binding happens only through
        // rebindSessions.
        return cachedSessions[packageName]
            ?: CustomTabSession(packageName).also {
                // キャッシュにない場合は登録
                cachedSessions[packageName] = it
            }
    }

    /**
     * セッションオプションを生成します。
     *
     * @param extras エクストラ属性
     * @return セッションオプション
     */
    fun buildOptions(extras: Map<String, Any>?): SessionOptions {
        return SessionOptions.Builder()
            .extras(extras)
            .build()
    }

    /**
     * セッションの取得
     *
     * @param packageName 対象のパッケージ
     * @return セッション or null
     */
    fun findSession(packageName: String): CustomTabSession? {
        return cachedSessions[packageName]
    }

    /**
     * A null context unbinds every cached session and a non-null one binds each; either way all
     * entries stay in the map.
     */
    fun rebindSessions(context: Context?) {
        cachedSessions.values.forEach { session ->
            if (context == null) {
                session.unbind()
            } else {
                session.bind(context)
            }
        }
    }

    /**
     * 保持しているセッションを削除します。
     *
     * @param packageName 対象のパッケージ名
     */
    fun removeSession(packageName: String) {
        // An unknown package returns without effect; a known one is unbound before it is removed.
        val session = cachedSessions[packageName] ?: return

        // キャッシュから削除
        session.unbind()
        cachedSessions.remove(packageName)
    }
}
