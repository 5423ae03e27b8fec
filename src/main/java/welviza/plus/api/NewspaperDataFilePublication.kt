package welviza.plus.api

/**
 * Snake_case property names must match the JSON keys read by NewspaperDataFile.parse. Renaming one
 * silently leaves that field unset. Dates and numbers stay unparsed strings.
 */
data class NewspaperDataFilePublication(
    /**
     * Id of the edition
     */
    val edition_id: Int,

    /**
     * Id of the publication
     */
    val publication_id: Int,

    /**
     * Name of the publication
     */
    val name: String,

    /**
     * Date when the edition was published
     */
    val date: String,

    /**
     * Publication date among other editions of the publication
     */
    val published: String,

    /**
     * Publication number among other editions of the publication
     */
    val number: String,

    /**
     * Id of the pdf file
     */
    val pdf_id: Int,

    /**
     * The aspect ratio of the pages
     */
    val aspect_ratio: Float,

    /**
     * The aspect ratio of the cover
     */
    val cover_aspect_ratio: Float,

    /**
     * Description of the edition
     */
    val desc: String
)
