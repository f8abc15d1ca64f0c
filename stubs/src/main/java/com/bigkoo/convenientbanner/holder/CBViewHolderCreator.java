// Stand-in for the banner library com.bigkoo.convenientbanner: only the members this app calls.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
