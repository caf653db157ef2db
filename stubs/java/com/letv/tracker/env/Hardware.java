// Stand-in for the Le tracker's environment bean, written from its callers: the device's type, model, vendor, CPU, memory, storage, screens and battery.
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

public class Hardware {
    public enum Type {
        Phone, TV
    }

    public static class Vendor {
        private String name;
        private final SoftwareVersion version = new SoftwareVersion();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public SoftwareVersion getVersion() {
            return version;
        }
    }

    public static class Cpu {
        private String archit;
        private int coreNum;
        private String maxfreq;

        public String getArchit() {
            return archit;
        }

        public void setArchit(String archit) {
            this.archit = archit;
        }

        public int getCoreNum() {
            return coreNum;
        }

        public void setCoreNum(int coreNum) {
            this.coreNum = coreNum;
        }

        public String getMaxfreq() {
            return maxfreq;
        }

        public void setMaxfreq(String maxfreq) {
            this.maxfreq = maxfreq;
        }
    }

    public static class Memory {
        private String capacity;

        public String getCapacity() {
            return capacity;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }
    }

    public static class Storage {
        private final ExternalStorage innerStorage = new ExternalStorage();
        private final List<ExternalStorage> externalStorages = new ArrayList<>();
        private final Memory memory = new Memory();

        public ExternalStorage getInnerStorage() {
            return innerStorage;
        }

        public void addExternalStorage(ExternalStorage storage) {
            externalStorages.add(storage);
        }

        public List<ExternalStorage> getExternalStorages() {
            return externalStorages;
        }

        public Memory getMemory() {
            return memory;
        }
    }

    private Type type;
    private String model;
    private final Vendor vendor = new Vendor();
    private final Cpu cpu = new Cpu();
    private final Storage storage = new Storage();
    private final Battery battery = new Battery();
    private final List<Screen> screens = new ArrayList<>();

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Cpu getCpu() {
        return cpu;
    }

    public Storage getStorage() {
        return storage;
    }

    public Battery getBattery() {
        return battery;
    }

    public void addScreenList(Screen screen) {
        screens.add(screen);
    }

    public List<Screen> getScreens() {
        return screens;
    }
}
