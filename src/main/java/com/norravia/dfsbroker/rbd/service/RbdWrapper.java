/*
 * Creates an RBD image whose data lives in a second pool by calling librbd directly through JNA.
 * create allocates a native image-options handle and sets the data-pool option on it. It then
 * calls rbd_create4 against the pool of the wrapped IoCTX. The handle is destroyed in finally, so
 * it is released on success and on failure alike, and a negative librbd return code is raised as
 * an RbdException carrying that code.
 */
package com.norravia.dfsbroker.rbd.service;

import com.ceph.rados.IoCTX;
import com.ceph.rbd.RbdException;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * 补充 rados-java 缺少的 librbd 调用：创建数据存放在另一个存储池（如纠删码池）的存储卷
 */
public class RbdWrapper {

    /**
     * librbd.h 中的 RBD_IMAGE_OPTION_DATA_POOL
     */
    private static final int RBD_IMAGE_OPTION_DATA_POOL = 10;

    private final IoCTX io;

    public RbdWrapper(IoCTX io) {
        this.io = io;
    }

    /**
     * 在 io 所在的存储池中创建存储卷，数据存放在 dataPoolName
     */
    public void create(String name, long size, String dataPoolName) throws RbdException {
        PointerByReference opts = new PointerByReference();
        LibRbd.INSTANCE.rbd_image_options_create(opts);
        try {
            int r = LibRbd.INSTANCE.rbd_image_options_set_string(opts.getValue(), RBD_IMAGE_OPTION_DATA_POOL, dataPoolName);
            if (r == 0) {
                r = LibRbd.INSTANCE.rbd_create4(io.getPointer(), name, size, opts.getValue());
            }
            if (r < 0) {
                throw new RbdException("Failed to create image " + name, r);
            }
        } finally {
            LibRbd.INSTANCE.rbd_image_options_destroy(opts.getValue());
        }
    }

    private interface LibRbd extends Library {
        /**
         * Native.load binds the system library named rbd once, when INSTANCE is first used.
         */
        LibRbd INSTANCE = Native.load("rbd", LibRbd.class);

        void rbd_image_options_create(PointerByReference opts);

        void rbd_image_options_destroy(Pointer opts);

        int rbd_image_options_set_string(Pointer opts, int optname, String optval);

        int rbd_create4(Pointer io, String name, long size, Pointer opts);
    }
}
