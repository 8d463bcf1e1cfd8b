/*
 * Adapts a per-item content-type function to a per-index one by fetching the item at that index
 * from items and passing it to contentType.
 */
package com.drarivan.waleedschool.ui.screens.onlineexam;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Maps a list index to the content type of the exam at that position. */
public final class ItemContentTypeLambda extends Lambda<Object> implements Function1<Integer, Object> {
    final Function1<? super TakeExamListItem, ?> contentType;
    final List<TakeExamListItem> items;

    public ItemContentTypeLambda(Function1<? super TakeExamListItem, ?> contentType, List<TakeExamListItem> items) {
        super(1);
        this.contentType = contentType;
        this.items = items;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Integer index) {
        // Unboxes the Integer, so a null index throws NullPointerException.
        return invoke(index.intValue());
    }

    public final Object invoke(int index) {
        // An index outside the list throws before contentType runs.
        return this.contentType.invoke(this.items.get(index));
    }
}
