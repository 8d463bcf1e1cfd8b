package com.drarivan.waleedschool.ui.screens.onlineexam;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** Default content type of the exam list items: always null. */
public final class DefaultContentTypeLambda extends Lambda<Void> implements Function1<Object, Void> {
    /**
     * One shared stateless instance. Returning null gives every item the same content type, so
     * compositions can be reused between items.
     */
    public static final DefaultContentTypeLambda INSTANCE = new DefaultContentTypeLambda();

    public DefaultContentTypeLambda() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Void invoke(Object it) {
        return null;
    }
}
