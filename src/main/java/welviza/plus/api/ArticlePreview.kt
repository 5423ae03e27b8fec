package welviza.plus.api

import java.io.Serializable

/**
 * A shorter form of an article, whose id defaults to 0 instead of null.
 */
data class ArticlePreview(
    val id: Int = 0,
    val title: String? = null,
    val image: String? = null,
    val novina: String? = null,
    val nadNaslov: String? = null,
):Serializable
