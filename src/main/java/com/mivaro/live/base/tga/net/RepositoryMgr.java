/*
 * Registry that maps a repository type key to a repository instance, shared through a lazily
 * created singleton.
 */
package com.mivaro.live.base.tga.net;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Class: 管理Repository，实现根据class获取对应的Repository
 */

public class RepositoryMgr {

    public final Map<Class, DataRepository> repositories = new HashMap<>();


    public static RepositoryMgr instance;

    /**
     * Creates the singleton on first use, taking the class lock only while it is still null.
     */
    public static RepositoryMgr instance() {
        if (instance == null) {
            synchronized (RepositoryMgr.class) {
                if (instance == null) {
                    instance = new RepositoryMgr();
                }
            }
        }
        return instance;
    }

    /**
     * A second add with the same class replaces the earlier repository.
     */
    public void addRepository(Class<? extends DataRepository> clazz,
                              @NonNull DataRepository repository) {
        repositories.put(clazz, repository);
    }

    @NonNull
    public <T extends DataRepository> T getRepository(Class<T> clazz) {
        DataRepository repository = repositories.get(clazz);
        if (repository == null) {
            throw new RuntimeException("must addRepository(" + clazz.getSimpleName() + ")");
        }
        //noinspection unchecked
        return (T) repository;
    }
}
