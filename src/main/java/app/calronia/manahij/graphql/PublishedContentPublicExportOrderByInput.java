/*
 * Sort orders for a published-content export query: each field has an ascending (_ASC) and a
 * descending (_DESC) constant, paired next to each other.
 */
package app.calronia.manahij.graphql;

/**
 * The constant names are used as they stand, so renaming one changes the text it produces.
 */
public enum PublishedContentPublicExportOrderByInput{
     id_ASC,id_DESC,publishedcontentId_ASC,publishedcontentId_DESC,title_ASC,title_DESC,description_ASC,description_DESC,
    author_ASC,author_DESC,userId_ASC,userId_DESC,idslist_ASC,idslist_DESC,zipurl_ASC,zipurl_DESC,thumbnailUrl_ASC,
    thumbnailUrl_DESC,type_ASC,type_DESC,language_ASC,language_DESC,zippassword_ASC,zippassword_DESC,createdAt_ASC,
    createdAt_DESC,updatedAt_ASC,updatedAt_DESC,active_ASC,active_DESC,structureJsonUrl_ASC,structureJsonUrl_DESC,
    publicExportFrom_ASC,publicExportFrom_DESC,likesCount_ASC,likesCount_DESC,isLandscape_ASC,isLandscape_DESC
}
