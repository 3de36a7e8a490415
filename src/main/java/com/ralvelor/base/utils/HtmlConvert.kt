/*
 * Rewrites a jsoup Document in place for display in a web view and returns it serialized as HTML.
 * Each entry point strips size and inline style from images and videos, forces justified 17px/28px
 * text on styled paragraphs and on every div, and clears span styles. It then appends a charset
 * meta, a viewport meta that disables zoom, and a stylesheet to the head. convertAboutUs also
 * unlinks anchors and centers images at 40% width; convert uses full-width images; the pics
 * overload also unlinks anchors and appends extra images. The Element extensions edit the style
 * attribute as raw text and return the element so calls chain.
 */
package com.ralvelor.base.utils

import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

object HtmlConvert {
    fun convertAboutUs(doc: Document): String {
        doc.select("img[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        doc.select("video[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        // Dropping width, height and inline style leaves the stylesheet appended below as the only
        // source of media sizing.
        doc.select("img").forEach { img ->
            img.removeAttr("width")
            img.removeAttr("height")
            img.removeAttr("style")
        }
        doc.select("video").forEach { video ->
            video.removeAttr("width")
            video.removeAttr("height")
            video.removeAttr("style")
        }
        // Without href an anchor no longer navigates when tapped; bold black styling keeps its
        // text distinct from the body text.
        doc.select("a").forEach {
            it.removeAttr("href")
            it.updateStyle("font-weight", "bold")
                .updateStyle("color", "#000000")
        }

        // Only paragraphs that already carry a style attribute are touched; deleteStyle runs
        // first, and the chained updates then set each remaining declaration.
        doc.select("p[style]").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }

        // Unlike the paragraph selector, this takes every div. On a div without style, deleteStyle
        // does nothing and the first updateStyle creates "text-indent:0rem;". Each later update
        // appends with no extra separator, because the style already ends in ';'.
        doc.select("div").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }
        // Span styles are removed whole rather than edited, so spans no longer carry inline text
        // settings of their own.
        doc.select("span").forEach {
            it.removeAttr("style")
        }
        // These tags are appended after whatever the head already contains.
        doc.head().append("<meta charset=\"utf-8\">")
        doc.head().append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />")
        // !important lets these body declarations win over ordinary ones aimed at body. The img
        // rule gives 40% width with a 30% left margin, which centers the image horizontally.
        doc.head()
            .append("<style>body{line-height:28px!important;text-indent:0rem!important;text-align:justify!important;text-justify:inter-ideograph!important;word-break:break-all!important;font-size:17px!important;}img{width: 40%; margin-left: 30%;}video{width: 100%;height:260;}</style>")
        // toString on a jsoup Document yields its full outer HTML, including the appended head
        // tags.
        return doc.toString()
    }

    /**
     * Same pipeline as convertAboutUs, except that anchors keep their href and styling and the
     * stylesheet makes images full width.
     */
    fun convert(doc: Document): String {
        doc.select("img[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        doc.select("video[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        doc.select("img").forEach { img ->
            img.removeAttr("width")
            img.removeAttr("height")
            img.removeAttr("style")
        }
        doc.select("video").forEach { video ->
            video.removeAttr("width")
            video.removeAttr("height")
            video.removeAttr("style")
        }

        doc.select("p[style]").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }

        doc.select("div").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }
        doc.select("span").forEach {
            it.removeAttr("style")
        }
        doc.head().append("<meta charset=\"utf-8\">")
        doc.head().append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />")
        doc.head()
            .append("<style>body{line-height:28px!important;text-indent:0rem!important;text-align:justify!important;text-justify:inter-ideograph!important;word-break:break-all!important;font-size:17px!important;}img{width: 100%;}video{width: 100%;height:260;}</style>")

        return doc.toString()
    }


    /**
     * Runs the convertAboutUs steps with full-width images, then appends the pics entries as
     * images at the end of body.
     */
    fun convert(doc: Document, pics: ArrayList<String>): String {
        doc.select("img[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        doc.select("video[src]")
            .filter { element ->
                element.attr("src").startsWith("/")
            }

        doc.select("img").forEach { img ->
            img.removeAttr("width")
            img.removeAttr("height")
            img.removeAttr("style")
        }
        doc.select("video").forEach { video ->
            video.removeAttr("width")
            video.removeAttr("height")
            video.removeAttr("style")
        }
        doc.select("a").forEach {
            it.removeAttr("href")
            it.updateStyle("font-weight", "bold")
                .updateStyle("color", "#000000")
        }

        doc.select("p[style]").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }

        doc.select("div").forEach {
            it.deleteStyle("font-family")
                .updateStyle("text-indent", "0rem")
                .updateStyle("text-align", "justify")
                .updateStyle("text-justify", "inter-ideograph")
                .updateStyle("word-break", "break-all")
                .updateStyle("font-size", "17px")
                .updateStyle("line-height", "28px")
        }
        doc.select("span").forEach {
            it.removeAttr("style")
        }
        doc.head().append("<meta charset=\"utf-8\">")
        doc.head().append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />")
        doc.head()
            .append("<style>body{line-height:28px!important;text-indent:0rem!important;text-align:justify!important;text-justify:inter-ideograph!important;word-break:break-all!important;font-size:17px!important;}img{width: 100%;}video{width: 100%;height:260;}</style>")

        for (s in pics) {
            if (!s.startsWith("/")) {
                doc.body().append("<p><img src=\"$s\" ></p>")
            }
        }
        return doc.toString()
    }

    /**
     * Removes the declaration for attr by cutting from its first textual occurrence in the style
     * through the next ';', without the boundary check updateStyle uses. For example,
     * "color:red;font-family:Arial;margin:0" becomes "color:red;margin:0", and
     * "color:red;font-family:Arial" becomes "color:red;". An element without a style, or whose
     * style lacks attr, is returned unchanged.
     */
    fun Element.deleteStyle(attr: String): Element {
        if (this.hasAttr("style")) {
            val style = this.attr("style")
            if (style.contains(attr)) {
                val value1 = style.substring(0, style.indexOf(attr))
                var value2 = style.substring(style.indexOf(attr))
                val lastIndex = value2.indexOf(";")
                // a last declaration without ';' runs to the end of the style
                value2 = if (lastIndex >= 0) value2.substring(lastIndex + 1) else ""
                this.removeAttr("style")
                this.attr("style", "$value1$value2")
            }
        }
        return this
    }

    /**
     * Replaces the value of attr in place, keeping its position, or appends a new declaration; an
     * element with no style attribute gets "attr:value;". For example, "color:red;font-size:12px"
     * with font-size 17px gives "color:red;font-size:17px;", and "font-size:12px;color:red" gives
     * "font-size:17px;color:red".
     */
    fun Element.updateStyle(attr: String, value: String): Element {
        if (this.hasAttr("style")) {
            val style = this.attr("style")
            val index = styleIndex(style, attr)
            if (index >= 0) {
                val value1 = style.substring(0, index)
                var value2 = style.substring(index)
                val lastIndex = value2.indexOf(";")
                // a last declaration without ';' runs to the end of the style
                value2 = if (lastIndex >= 0) value2.substring(lastIndex) else ";"
                this.removeAttr("style")
                this.attr("style", "$value1$attr:$value$value2")
            } else {
                // A separator is added only when the existing style is non-blank and lacks a
                // trailing ';', so "color:red" plus text-align becomes
                // "color:red;text-align:justify;".
                val separator = if (style.isBlank() || style.trimEnd().endsWith(";")) "" else ";"
                this.removeAttr("style")
                this.attr("style", "$style$separator$attr:$value;")
            }
        } else {
            this.attr("style", "$attr:$value;")
        }
        return this
    }

    /**
     * Returns the offset where attr begins as a property name, or -1. For example, in "color:red;
     * font-size:12px" the attr font-size matches "; font-size:" at 9, and the name sits 2
     * characters into the match, giving 11.
     */
    private fun styleIndex(style: String, attr: String): Int {
        // The escaped name must follow the start or a ';' plus optional spaces, and be followed by
        // optional spaces and ':'. So "text-indent" does not match inside "-webkit-text-indent".
        val match = Regex("(^|;)\\s*" + Regex.escape(attr) + "\\s*:").find(style) ?: return -1
        return match.range.first + match.value.indexOf(attr)
    }
}
