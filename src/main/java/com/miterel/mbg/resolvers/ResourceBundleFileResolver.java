package com.miterel.mbg.resolvers;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Delegates every lookup to a replaceable resolver. setResolver redirects all later lookups.
 */
public class ResourceBundleFileResolver implements FileHandleResolver
{
    private FileHandleResolver resolver;

    public ResourceBundleFileResolver(FileHandleResolver resolver)
    {
        this.resolver = resolver;
    }

    @Override
    public FileHandle resolve(String path)
    {
        // Throws NullPointerException if the resolver is null.
        return resolver.resolve(path);
    }

    public void setResolver(FileHandleResolver r)
    {
        resolver = r;
    }
}
