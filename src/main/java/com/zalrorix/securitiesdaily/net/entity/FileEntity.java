package com.zalrorix.securitiesdaily.net.entity;

/**
 * A file's bytes.
 */
public class FileEntity extends BaseEntity {

}
