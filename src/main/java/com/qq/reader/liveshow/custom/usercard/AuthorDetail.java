package com.qq.reader.liveshow.custom.usercard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An author's card: the member's details (id, levels and so the actions offered) with the
 * author's profile, stats and recommended books. Counts come as text with their units apart.
 */
public class AuthorDetail extends MemberDetail {

    @SerializedName("authorName")
    public String authorName;

    @SerializedName("content")
    public String content;

    @SerializedName("totalWordCount")
    public String totalWordCount;

    @SerializedName("totalWordUnit")
    public String totalWordUnit;

    @SerializedName("categoryName")
    public String categoryName;

    @SerializedName("fansCount")
    public String fansCount;

    @SerializedName("fansCountUnit")
    public String fansCountUnit;

    @SerializedName("icon")
    public String icon;

    @SerializedName("books")
    public List<RecommendBook> books;

    public String getAuthorName() {
        return authorName;
    }

    public String getContent() {
        return content;
    }

    public String getTotalWordCount() {
        return totalWordCount;
    }

    public String getTotalWordUnit() {
        return totalWordUnit;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getFansCountUnit() {
        return fansCountUnit;
    }

    public String getIcon() {
        return icon;
    }

    public List<RecommendBook> getBooks() {
        return books;
    }
}
