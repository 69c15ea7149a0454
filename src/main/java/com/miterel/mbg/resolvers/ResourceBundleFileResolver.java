package com.miterel.mbg.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Delegates every lookup to a replaceable resolver. setResolver redirects all later lookups. A
 * file that resolver does not find is taken from the game's own internal files, so a resource
 * bundle may override any subset of the assets.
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
        FileHandle file = resolver.resolve(path);
        return file.exists() ? file : Gdx.files.internal(path);
    }

    public void setResolver(FileHandleResolver r)
    {
        resolver = r;
    }
}
