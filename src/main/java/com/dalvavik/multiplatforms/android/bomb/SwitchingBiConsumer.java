package com.dalvavik.multiplatforms.android.bomb;

import j$.util.function.BiConsumer$_CC;

import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.codec.language.DaitchMokotoffSoundex;
import org.apache.commons.lang3.ClassUtils;

public final class SwitchingBiConsumer implements java.util.function.BiConsumer
{
    public final int kind;

    public SwitchingBiConsumer(int i) {
        this.kind = i;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ClassUtils.a((Class) obj, (Class) obj2);
                return;
            case 1:
                DaitchMokotoffSoundex.b((Character) obj, (List) obj2);
                return;
            case 2:
                ((StringBuilder) obj).append(obj2);
                return;
            default:
                ((List) obj).add(obj2);
                return;
        }
    }

    @Override // java.util.function.BiConsumer
    public final BiConsumer andThen(BiConsumer after) {
        return BiConsumer$_CC.$default$andThen(this, after);
    }
}
