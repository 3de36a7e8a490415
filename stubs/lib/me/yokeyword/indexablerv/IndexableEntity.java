// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves.
// Holds only the members this project calls.
package me.yokeyword.indexablerv;

/** An entry of an IndexableAdapter: it is indexed by the pinyin of the field it names. */
public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Handed the pinyin (upper case) of getFieldIndexBy when the list is built. */
    void setFieldPinyinIndexBy(String pinyin);
}
