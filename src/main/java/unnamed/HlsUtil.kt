package unnamed

import android.net.Uri
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HlsUtil {
    /**
     * DRM スキーマを UUID にマッピング
     */
    private val DRM_SCHEME_UUID_MAP = mapOf(
        "widevine" to C.WIDEVINE_UUID,
        "playready" to C.PLAYREADY_UUID
    )

    /**
     * Any field can be null on its own; format is only set when the manifest is a master playlist
     * and init data was found.
     */
    data class DrmInfo(
        val manifest: HlsPlaylist?,       // HLS のメインプレイリスト
        val drmInitData: DrmInitData?,    // DRM 初期化データ
        val format: Format?               // DRM を含むフォーマット
    )

    /**
     * DRM サーバーからライセンスを取得する
     *
     * @param drmScheme 例: "widevine", "playready"
     * @param licenseUrl ライセンスサーバーの URL
     * @param format DRM を含む ExoPlayer の Format オブジェクト
     * @param optionalParameters 追加パラメータ（例: Authorization ヘッダー）
     * @return DRM ライセンスデータ (ByteArray)
     */
    suspend fun downloadLicense(
        drmScheme: String,
        licenseUrl: String,
        format: Format,
        optionalParameters: Map<String, String>
    ): ByteArray =  withContext(Dispatchers.IO) {
        Log.i("DownloadService","HLSUtils (downloadLicense)")
        // Lookup is case-insensitive, so "Widevine" also matches; any other scheme throws before
        // any network request is made.
        val drmSchemeUuid = DRM_SCHEME_UUID_MAP[drmScheme.lowercase()]
            ?: throw IllegalArgumentException("Unsupported DRM scheme: $drmScheme")

        // Every entry is sent as a header on each license request.
        val drmProxy = DefaultHttpDataSource.Factory().setDefaultRequestProperties(optionalParameters).let {
            HttpMediaDrmCallback(licenseUrl, it)
        }

        // Only the one scheme resolved above is supported, and only a single DRM session is used.
        val drmManager = DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(drmSchemeUuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .setMultiSession(false)
            .build(drmProxy)

        val eventDispatcher = DrmSessionEventListener.EventDispatcher()
        val offlineLicenseHelper = OfflineLicenseHelper(drmManager, eventDispatcher)
        try {
            offlineLicenseHelper.downloadLicense(format)
        } finally {
            // Runs even when the download throws, so the DRM session and media DRM resources are
            // always freed.
            offlineLicenseHelper.release()
        }
    }

    /**
     * HLS の DRM 情報をロードする
     * @param dataSource HLS のデータをロードする DataSource
     * @param uri 対象の HLS マスタープレイリストの URI
     * @return DRM 情報を含む DrmInfo データクラス
     */
    suspend fun loadDrmInfo(
        dataSource: DataSource,
        uri: Uri
    ): DrmInfo = withContext(Dispatchers.IO) {
        Log.i("DownloadService","new enter loadDrmInfo")
        val manifest = loadManifest(dataSource, uri)
        Log.i("DownloadService","new after loadManifest manifest:${manifest}")
        val drmInitData = loadDrmInitData(dataSource, manifest)
        Log.i("DownloadService","new after loadDrmInitData initData:${drmInitData}")
        val format = createDrmFormat(manifest, drmInitData)
        Log.i("DownloadService","new after createDrmFormat format:${format}")
        DrmInfo(manifest, drmInitData, format)
    }

    /**
     * DataSource を使用して HLS プレイリストをロード
     * @param dataSource HLS データソース
     * @param uri HLS プレイリスト URI
     * @return HLS プレイリストの M3U8 オブジェクト
     */
    private suspend fun loadManifest(
        dataSource: DataSource,
        uri: Uri
    ): HlsPlaylist? = withContext(Dispatchers.IO) {
        // Loading blocks while it fetches and parses, which is why this runs on the IO dispatcher.
        val playlistLoadable = ParsingLoadable(dataSource,uri,C.DATA_TYPE_MANIFEST,HlsPlaylistParser())
        playlistLoadable.load()
        playlistLoadable.result
    }

    /**
     * HLS プレイリストから DRM 初期化データをロード
     * @param dataSource HLS データソース
     * @param playlist HLS プレイリスト
     * @return DRM 初期化データ
     */
    private suspend fun loadDrmInitData(
        dataSource: DataSource,
        playlist: HlsPlaylist?
    ): DrmInitData? = withContext(Dispatchers.IO) {
        Log.i("DownloadService","new loadDrmInitData")
        when (playlist) {
            is HlsMultivariantPlaylist -> {
                Log.i("DownloadService","is HlsMultivariantPlaylist")
                // Only the first variant is inspected; a master playlist with no variants yields
                // null.
                val firstVariant = playlist.variants.firstOrNull() ?: return@withContext null
                Log.i("DownloadService","is  playlist.variants")
                val variantPlaylist = loadManifest(dataSource, firstVariant.url)
                // A variant URL that parses as another master playlist also yields null.
                return@withContext (variantPlaylist as? HlsMediaPlaylist)?.let {
                    Log.i("DownloadService","is  mediaPlaylist is HlsMediaPlaylist")
                    getDrmInitDataFromMedia(it)
                }
            }
            is HlsMediaPlaylist -> {
                return@withContext getDrmInitDataFromMedia(playlist)
            }
            else -> null
        }
    }

    /**
     * HlsMediaPlaylist から DRM 初期化データを取得する
     * @param mediaPlaylist HLS メディアプレイリスト
     * @return DRM 初期化データ
     */
    private fun getDrmInitDataFromMedia(
        mediaPlaylist: HlsMediaPlaylist
    ): DrmInitData? {
        // Only the first segment's init data is read; an empty playlist returns null.
        return mediaPlaylist.segments.firstOrNull()?.drmInitData
    }

    /**
     * DRM 初期化データから Format を作成
     * @param playlist HLS プレイリスト
     * @param drmInitData 初期化データ
     * @return DRM 対応 Format オブジェクト
     */
    private fun createDrmFormat(
        playlist: HlsPlaylist?,
        drmInitData: DrmInitData?
    ): Format? {
        // A media playlist URI gives a null format even when init data was found.
        if (playlist !is HlsMultivariantPlaylist || drmInitData == null){
            Log.i("DownloadService","playlist !is HlsMultivariantPlaylist || drmInitData == null")
            return null
        }
        // Copies the first variant's format, the same variant whose playlist supplied the init
        // data.
        val res = playlist.variants.firstOrNull()?.let { variant ->
            variant.format?.buildUpon()?.setDrmInitData(drmInitData)?.build()
        }
        Log.i("DownloadService","createDrmFormat: res:${res}")
        return res
    }

}
