// Stand-in for the RecyclerView fast scroll library (not served): the adapter's title for a row.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
