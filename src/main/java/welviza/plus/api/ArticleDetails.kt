package welviza.plus.api

import java.io.Serializable

/**
 * Holds all the fields of one article, including its Edition, and can be serialized. Every field
 * is nullable and defaults to null, so any subset can be filled in.
 */
data class ArticleDetails(
    val id: Int? = null,
    val title: String? = null,
    val image: String? = null,
    val novina: String? = null,
    val nadnaslov: String? = null,
    val teaser: String? = null,
    val slika_ili_teaser: String? = null,
    val telo_teksta: String? = null,
    val prvi_dodatni_teaser: String? = null,
    val dodatna_slika: String? = null,
    val treci_dodatni_teaser: String? = null,
    val izdanje: Edition? = null
):Serializable
