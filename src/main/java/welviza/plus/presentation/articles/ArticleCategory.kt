/*
 * Lists the article tabs in display order, pairing each string resource title with a numeric
 * category id.
 */
package welviza.plus.presentation.articles

import welviza.plus.presentation.R

@Suppress("EnumEntryName")
enum class ArticleCategory(val title: Int, val id: Int) {
    All(R.string.Suggested, id = 0),
    Politics(R.string.Politics, id = 33),
    Sport(R.string.Sport, id = 26),
    Society(R.string.Society, id = 31),
    Lifestyle(R.string.Lifestyle, id = 30),
    Culture(R.string.Culture, id = 27),
    Technology(R.string.Technology, id = 29),
    Entertainment(R.string.Entertainment, id = 28)
}
