A terrain with a texture array: lit per vertex as by vertexLighting, then textured from the
layer that texcoord_in.z holds; a fractional layer blends the two layers beside it.

#vertex shader
#version 330 core

struct Light {
	vec4 ambient;
	vec4 diffuse;
	vec4 specular;
	vec4 position;
	float shininess;
	float constantAttenuation;
	float linearAttenuation;
	float quadraticAttenuation;
	float spotCutoff;
	float spotExponent;
	vec4 spotDirection;
};

struct Material {
	vec4 ambient;
	vec4 diffuse;
	vec4 specular;
	vec4 emissive;
	float shininess;
};

uniform mat4 modelMatrix;
uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;
uniform mat3 normalMatrix;

uniform Material material;
uniform Light lights[8];
uniform int maxLights;

in vec3 vertex_in;
in vec3 texcoord_in;
in vec3 normal_in;

out vec3 texcoord;
out vec3 lightColor;

void main() {
	vec4 eyePosition = viewMatrix * modelMatrix * vec4(vertex_in, 1.0);
	// normalMatrix is the inverse transpose of view * model, so the normal is in eye space.
	vec3 normal = normalize(normalMatrix * normal_in);
	vec3 toEye = normalize(-eyePosition.xyz);

	vec3 color = material.emissive.rgb;
	for (int i = 0; i < maxLights; i++) {
		vec4 lightPosition = viewMatrix * lights[i].position;
		vec3 toLight;
		float attenuation = 1.0;
		if (lights[i].position.w == 0.0) {
			toLight = normalize(lightPosition.xyz);
		} else {
			toLight = lightPosition.xyz - eyePosition.xyz;
			float distance = length(toLight);
			toLight /= distance;
			attenuation = 1.0 / (lights[i].constantAttenuation + lights[i].linearAttenuation * distance
					+ lights[i].quadraticAttenuation * distance * distance);
			// A cutoff of 180 marks a light that is no spot.
			if (lights[i].spotCutoff <= 90.0) {
				vec3 spotDirection = normalize((viewMatrix * vec4(lights[i].spotDirection.xyz, 0.0)).xyz);
				float spotCos = dot(-toLight, spotDirection);
				attenuation *= spotCos < cos(radians(lights[i].spotCutoff)) ? 0.0 : pow(max(spotCos, 0.0001), lights[i].spotExponent);
			}
		}

		float diffuse = max(dot(normal, toLight), 0.0);
		// Only a directional light sends an ambient; a positional one in its slot adds none.
		vec3 ambient = lights[i].position.w == 0.0 ? lights[i].ambient.rgb : vec3(0.0);
		vec3 light = ambient * material.ambient.rgb + diffuse * lights[i].diffuse.rgb * material.diffuse.rgb;
		if (diffuse > 0.0 && material.shininess > 0.0)
			light += pow(max(dot(normal, normalize(toLight + toEye)), 0.0), material.shininess) * lights[i].specular.rgb * material.specular.rgb;
		color += attenuation * light;
	}

	lightColor = color;
	texcoord = texcoord_in;
	gl_Position = projectionMatrix * eyePosition;
}

#fragment shader
#version 330 core

uniform sampler2DArray texArray;

in vec3 texcoord;
in vec3 lightColor;

out vec4 color;

void main() {
	float layer = floor(texcoord.z);
	vec3 texColor = mix(texture(texArray, vec3(texcoord.xy, layer)).rgb, texture(texArray, vec3(texcoord.xy, layer + 1.0)).rgb, texcoord.z - layer);
	color = vec4(lightColor * texColor, 1.0);
}
