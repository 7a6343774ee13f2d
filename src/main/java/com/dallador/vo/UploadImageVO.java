/*
 * Declares two private strings, fileName and path, without any methods.
 */
package com.dallador.vo;

public class UploadImageVO {

    private String fileName;
    private String path;
}
