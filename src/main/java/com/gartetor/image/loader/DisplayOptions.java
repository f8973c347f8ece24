/*
 * Immutable pair of cache flags created through the nested Builder. Both default to false, so new
 * Builder().build() turns off memory and disk caching.
 */
package com.gartetor.image.loader;

/**
 * 加载选项：是否使用内存缓存、磁盘缓存
 */
public class DisplayOptions {

	private final boolean cacheInMemory;
	private final boolean cacheOnDisk;

	private DisplayOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	/**
	 * Setters return this for chaining; build copies the current values, so later builder changes
	 * do not affect options already built.
	 */
	public static class Builder {

		private boolean cacheInMemory = false;
		private boolean cacheOnDisk = false;

		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(this);
		}
	}
}
