package demo.transform;

import engine.camera.FlyoverCamera;
import engine.core.scene.Scene;
import engine.gameObject.GameObject;
import engine.gui.GUIStyle;
import engine.light.PointLight;
import engine.material.Material;
import engine.util.draw.Disk;
import engine.util.draw.Sphere;
import engine.util.gui.Profiler;
import engine.util.math.Quaternion;
import engine.util.texture.TextureLoader;

import org.lwjgl.opengl.GL11;

public class TransformScene extends Scene {

    private static int PLANETCOUNT = 9;

    private static float SUNSIZE = 10.0f;

    private static float MOON_MIN_SIZE = 0.15f;
    private static float MOON_MAX_SIZE = 0.9f;
    private static float PLANET_MIN_SIZE = 1.0f;
    private static float PLANET_MAX_SIZE = 4.0f;

    /**
     * 0.9 + 4.0 + 1 = 5.9. The largest moon and largest planet sizes fit here with a margin of 1.
     */
    private static float MOON_PLANET_DISTANCE = MOON_MAX_SIZE + PLANET_MAX_SIZE + 1;

    /**
     * Twice the reach of one moon system, 2 * (5.9 + 0.9) = 13.6. Neighbouring planets' moon
     * systems therefore cannot overlap.
     */
    private static float PLANETS_MIN_DISTANCE = 2 * (MOON_PLANET_DISTANCE + MOON_MAX_SIZE) + 0;
    /**
     * Equal to the minimum, so orbit spacing is fixed at 13.6.
     */
    private static float PLANETS_MAX_DISTANCE = PLANETS_MIN_DISTANCE + 0;
    /**
     * 10 + 5.9 + 0.9 = 16.8. The sun size plus one moon system's reach.
     */
    private static float PLANET_SUN_DISTANCE = (SUNSIZE + MOON_PLANET_DISTANCE + MOON_MAX_SIZE) + 0;

    /**
     * It is better to save the position of the central point of the sun system in an array if it has to be used multiple times.
     */
    private float[] sunSystemStartPosition = new float[]{0, 0, 0};

    private Sphere sun;
    private Disk[] orbitPlanets = new Disk[PLANETCOUNT];
    private Sphere[] planets = new Sphere[PLANETCOUNT];

    private Disk[] orbitMoon1Planets = new Disk[PLANETCOUNT];
    private Disk[] orbitMoon2Planets = new Disk[PLANETCOUNT];
    private Sphere[] moon1Planets = new Sphere[PLANETCOUNT];
    private Sphere[] moon2Planets = new Sphere[PLANETCOUNT];

    /**
     * Here all the objects (disks) and their rotations are saved so that there is less work to be done at each scene draw.
     */
    private Quaternion rotSun = Quaternion.convRotAxisToQuat((float) Math.toRadians(0.05), 0, 1, 0);
    private Quaternion[] rotPlanetOrbits = new Quaternion[PLANETCOUNT];
    private Quaternion[] rotPlanets = new Quaternion[PLANETCOUNT];
    /**
     * Two entries per planet. initRotations fills every one of the 2 * PLANETCOUNT slots, and
     * render reads them in pairs 2*i and 2*i+1.
     */
    private Quaternion[] rotMoonOrbits = new Quaternion[2 * PLANETCOUNT];

    public TransformScene() {
        super("transform");
    }

    public void init() {
        initGUI();
        initCamera();

        initSky();
        initLight();

        initSunSystem();

        initRotations();
    }

    /**
     * Initializes the GUI components.
     */
    private void initGUI() {
        // One could also save Style-preferences in a file and load it here.
        setGUIStyle(GUIStyle.getDefaultStyle());

        Profiler profiler = new Profiler(0, 0);
        profiler.setAlign(1);
        getWindowManager().addComponent(profiler);
    }

    /**
     * Initializes the <code>FlyoverCamera</code>.
     */
    private void initCamera() {
        // The camera starts 100 units above the sun's centre, looking down. setPosition clamps the
        // requested -90 degree pitch to -89 degrees.
        setCurrentCamera(new FlyoverCamera());
        getCurrentCamera().setNearPane(500f);
        getCurrentCamera().setNear(1f);
        getCurrentCamera().setFarPane(500f);
        ((FlyoverCamera) getCurrentCamera()).setPosition(sunSystemStartPosition[0], sunSystemStartPosition[1] + 100, sunSystemStartPosition[2], 0, -Math.PI / 2);
    }

    /**
     * Initializes the sky texture.
     */
    private void initSky() {
        Sphere sky = new Sphere(2, 30, 30);
        sky.setTexture(TextureLoader.loadTexture("img/demo/sky/skysphere3.png"));
        setSkyObject(sky);
    }

    /**
     * Initializes the scene light.
     */
    private void initLight() {
        PointLight light = new PointLight();
        // The light sits at the sun's centre, so every planet is lit from the sun.
        light.setPosition(sunSystemStartPosition);
        light.setDiffuse(1f, 1f, 1f);
        light.setLinearAttenuation(0.01f);
        addLight(light);
    }

    /**
     * Initializes all the planets, moons and the sun.
     */
    private void initSunSystem() {
        /**
         * The objects are generated here.
         * The sizes of the planets and the moons are generated randomly.
         * The objects are given the material and the texture files.
         * The objects and disks are nested in a way so that rotating the parent disk, the children follow it and rotate around the parent.
         */

        sun = new Sphere(SUNSIZE, 20, 20);
        Material mat = new Material(new float[]{0, 0, 0, 0}, new float[]{0, 0, 0, 0}, new float[]{0, 0, 0, 0}, new float[]{1, 0.4f, 0, 0}, 1.0f);
        sun.setMaterial(mat);
        sun.setTexture(TextureLoader.loadTexture("img/demo/planets/planet1.png", GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, true));

        for (int i = 0; i < PLANETCOUNT; ++i) {
            // Planet size is in [1.0, 4.0).
            float planetSize = PLANET_MIN_SIZE + (float) Math.random() * (PLANET_MAX_SIZE - PLANET_MIN_SIZE);

            moon1Planets[i] = initMoon(MOON_MIN_SIZE + (float) Math.random() * (MOON_MAX_SIZE - MOON_MIN_SIZE), Material.WHITE, MOON_PLANET_DISTANCE);
            // A negative distance puts the second moon on the opposite side of the planet from the
            // first.
            moon2Planets[i] = initMoon(MOON_MIN_SIZE + (float) Math.random() * (MOON_MAX_SIZE - MOON_MIN_SIZE), Material.WHITE, -MOON_PLANET_DISTANCE);

            // The ring is 0.05 wide, centred on the moon's orbit radius.
            orbitMoon1Planets[i] = new Disk(MOON_PLANET_DISTANCE - 0.025f, MOON_PLANET_DISTANCE + 0.025f, 200, 1);
            orbitMoon1Planets[i].addChild(moon1Planets[i]);
            orbitMoon1Planets[i].getMaterial().setEmission(0.6f, 0.6f, 0.6f, 1);

            orbitMoon2Planets[i] = new Disk(-MOON_PLANET_DISTANCE - 0.025f, -MOON_PLANET_DISTANCE + 0.025f, 200, 1);
            orbitMoon2Planets[i].addChild(moon2Planets[i]);
            orbitMoon2Planets[i].getMaterial().setEmission(0.6f, 0.6f, 0.6f, 1);

            Material planetMaterial = new Material(new float[]{0, 0, 0, 0}, new float[]{(float) Math.random(), (float) Math.random(), (float) Math.random(), (float) Math.random()}, new float[]{0, 0, 0, 0}, new float[]{0, 0, 0, 0}, 0.0f);

            // Orbit radius for planet i. The random term is always zero because the max and min
            // distances are equal. Example: i = 0 gives 16.8 + 0 + 13.6 = 30.4; i = 8 gives 139.2.
            float distance = PLANET_SUN_DISTANCE + i * (PLANETS_MAX_DISTANCE) + (PLANETS_MIN_DISTANCE + (float) Math.random() * (PLANETS_MAX_DISTANCE - PLANETS_MIN_DISTANCE));
            // The moon orbit disks become children of the planet, so they travel with it around
            // the sun.
            planets[i] = initPlanet(planetSize, planetMaterial, distance, orbitMoon1Planets[i], orbitMoon2Planets[i]);

            orbitPlanets[i] = new Disk(distance - 0.05f, distance + 0.05f, 200, 1);
            orbitPlanets[i].addChild(planets[i]);
            orbitPlanets[i].getMaterial().setEmission(0.6f, 0.6f, 0.6f, 1);
            // A random start angle spreads the planets around the sun instead of lining them all
            // up along the x axis.
            orbitPlanets[i].setRotation(Quaternion.convRotAxisToQuat((float) Math.toRadians(Math.random() * 360), 0, 1, 0));

            sun.addChild(orbitPlanets[i]);
        }

        sun.setPosition(sunSystemStartPosition);
        addGameObject(sun);
    }

    /**
     * Initializes a single moon.
     */
    private Sphere initMoon(float size, Material color, float distance) {
        Sphere moon = new Sphere(size, 20, 20);
        moon.setMaterial(color);
        moon.setTexture(TextureLoader.loadTexture("img/demo/planets/planet1.png", GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, true));
        moon.translate(distance, 0, 0);
        return moon;
    }

    /**
     * Initializes a single planet.
     */
    private Sphere initPlanet(float size, Material color, float distance, GameObject orbitMoon1, GameObject orbitMoon2) {
        Sphere planet = new Sphere(size, 20, 20);
        planet.setMaterial(color);
        planet.setTexture(TextureLoader.loadTexture("img/demo/planets/planet2.png", GL11.GL_LINEAR_MIPMAP_LINEAR, GL11.GL_LINEAR, true));
        planet.addChild(orbitMoon1);
        planet.addChild(orbitMoon2);
        planet.translate(distance, 0, 0);
        return planet;
    }

    /**
     * Initializes the Quaternions to rotate the planets, moons and sun with.
     * This is done here so that its possible to rotate the sun, planets and moons with constant speed.
     */
    private void initRotations() {
        for (int i = 0; i < PLANETCOUNT; ++i) {
            // Each step is applied once per render call and does not use timeElapsed, so angular
            // speed depends on frame rate. Orbits turn at most 0.1 degrees per call; planets and
            // moons turn at most 1 degree.
            rotPlanetOrbits[i] = Quaternion.convRotAxisToQuat((float) Math.toRadians(Math.random() * 0.1), 0, 1, 0);
            rotPlanets[i] = Quaternion.convRotAxisToQuat((float) Math.toRadians(Math.random()), 0, 1, 0);
            // Axis components are random values in [0, 1), so each moon orbit spins about its own
            // tilted axis.
            rotMoonOrbits[i] = Quaternion.convRotAxisToQuat((float) Math.toRadians(Math.random()), (float) Math.random(), (float) Math.random(), (float) Math.random());
            rotMoonOrbits[PLANETCOUNT + i] = Quaternion.convRotAxisToQuat((float) Math.toRadians(Math.random()), (float) Math.random(), (float) Math.random(), (float) Math.random());
        }
    }

    /**
     * In this method every planet/moon is rotated, just by multiplying the Quaternions already prepared with each other.
     * Also the sun is rotated.
     *
     * @see engine.core.scene.Scene#render(float)
     */
    public void render(float timeElapsed) {
        // Rotations accumulate each call rather than being set to an absolute angle.
        sun.rotate(rotSun);

        for (int i = 0; i < PLANETCOUNT; ++i) {
            orbitPlanets[i].rotate(rotPlanetOrbits[i]);
            planets[i].rotate(rotPlanets[i]);

            orbitMoon1Planets[i].rotate(rotMoonOrbits[2 * i]);
            orbitMoon2Planets[i].rotate(rotMoonOrbits[2 * i + 1]);
        }

        // The superclass draws after all rotations are applied, so each frame shows the updated
        // orientation.
        super.render(timeElapsed);
    }

}
