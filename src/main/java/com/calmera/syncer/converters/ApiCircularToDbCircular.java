/*
 * Maps an API circular to a new database Circular entity by copying its id, active flag, name,
 * image URL, expiry and data source. It can be used as an RxJava Func1 or through the static
 * convert.
 */
package com.calmera.syncer.converters;

import com.calmera.api.models.Circular;

import rx.functions.Func1;

public class ApiCircularToDbCircular implements Func1<Circular, com.calmera.db.entities.Circular> {

    public static com.calmera.db.entities.Circular convert(final Circular apiCircular) {
        return new ApiCircularToDbCircular().call(apiCircular);
    }

    @Override
    public com.calmera.db.entities.Circular call(final Circular apiCircular) {
        final com.calmera.db.entities.Circular circular = new com.calmera.db.entities.Circular();
        circular.setId(apiCircular.id);
        circular.setActive(apiCircular.active);
        circular.setName(apiCircular.name);
        circular.setImageUrl(apiCircular.image_url);
        circular.setExpires(apiCircular.expires);
        circular.setDataSource(apiCircular.data_source);

        return circular;
    }
}
